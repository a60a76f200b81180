/*
 * Robolectric tests of the followers and following lists against the stub server. eleven() logs in
 * and creates eleven other users, recording a follow in one direction for each, and it fills the
 * me and others fields that later assertions index into. pagesOfTen checks newest-first paging of
 * ten, the eleventh row after a scroll, and a reset to ten after a pull. The follow tests then
 * toggle follow state from a row and check that a row click opens that user's page.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * My followers (粉丝) and the users I follow (我的关注), opened from the "我的" tab.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class FollowListsTest extends AppTestCase {
    /**
     * Id of the logged-in user, set by eleven().
     */
    private String me;
    /**
     * Ids of the other users in creation order, so index 0 is the oldest and index 10 the newest.
     */
    private final String[] others = new String[11];

    /** Eleven other users, oldest first, who follow me (fans) or whom I follow. */
    private void eleven(boolean fans) throws Exception {
        me = loginAs("13800000001", "secret1");
        for (int i = 0; i < others.length; i++) {
            // Phone numbers run from 13900000010 (i = 0) to 13900000020 (i = 10).
            others[i] = server.addUser("139000000" + (10 + i), "pw");
            post(fans ? others[i] : me, "user/following", "active_id", fans ? me : others[i]);
        }
    }

    /** Ten rows, newest first; the eleventh after scrolling to the end; ten again after a pull. */
    private void pagesOfTen(Activity screen) throws Exception {
        await("page 1", () -> rows(screen) == 10);
        // Newest first: row 0 is others[10], 13900000020, and row 10 is others[0], 13900000010.
        assertEquals("13900000020", rowText(screen, 0, R.id.user_name));
        scrollToEnd(screen);
        await("page 2", () -> rows(screen) == 11);
        assertEquals("13900000010", rowText(screen, 10, R.id.user_name));
        pullDown((SwipeRefreshLayout) screen.findViewById(R.id.refreshlayout));
        await("page 1 again", () -> rows(screen) == 10);
        // Gives the refresh time to settle so later row reads see the reloaded page.
        idleFor(1000);
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    public void bothListsPageOnAPhone() throws Exception {
        eleven(true);
        for (String other : others) {
            // Following everyone back fills both lists with eleven users for the phone-height
            // check.
            post(me, "user/following", "active_id", other);
        }
        pagesOnAPhone(launch(FensiActivity.class));
        pagesOnAPhone(launch(GuanzhuActivity.class));
    }

    private void opensUserPage(Activity screen, int position, String userId) {
        // The row click must start the user page with that row's user id as the "personal_id"
        // extra.
        row(screen, position).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalMainPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(userId, page.getStringExtra("personal_id"));
    }

    @Test
    public void followers() throws Exception {
        eleven(true);
        FensiActivity fans = launch(FensiActivity.class);
        pagesOfTen(fans);
        assertEquals("未关注", rowText(fans, 0, R.id.gz_description));
        row(fans, 0).findViewById(R.id.gzAction).performClick();
        awaitText(fans, "关注成功");
        idle();
        assertEquals("已关注", rowText(fans, 0, R.id.gz_description));
        pullDown((SwipeRefreshLayout) fans.findViewById(R.id.refreshlayout));
        await("page 1 again", () -> rows(fans) == 10);
        idleFor(1000);
        // After the pull the state comes from the server: row 0 stays followed, row 1 was never
        // touched.
        assertEquals("已关注", rowText(fans, 0, R.id.gz_description));
        assertEquals("未关注", rowText(fans, 1, R.id.gz_description));
        // Row 1 is the second newest fan, others[9].
        opensUserPage(fans, 1, others[9]);
    }

    @Test
    public void following() throws Exception {
        eleven(false);
        GuanzhuActivity following = launch(GuanzhuActivity.class);
        pagesOfTen(following);
        assertEquals("已关注", rowText(following, 0, R.id.gz_status));
        row(following, 0).findViewById(R.id.gzAction).performClick();
        awaitText(following, "取消关注成功");
        idle();
        assertEquals("未关注", rowText(following, 0, R.id.gz_status));
        // A second click on the same row follows again, so the button toggles.
        row(following, 0).findViewById(R.id.gzAction).performClick();
        awaitText(following, "关注成功");
        idle();
        assertEquals("已关注", rowText(following, 0, R.id.gz_status));
        // Row 0 is the newest followed user, others[10].
        opensUserPage(following, 0, others[10]);
    }
}
