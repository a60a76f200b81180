/*
 * Robolectric tests of the road-condition detail screen against the stub server. open() launches
 * the screen with the extras a list row passes and waits until the accuracy label is filled, which
 * marks the detail as loaded. The comment list carries the detail as a header at position 0, so
 * comment(), writeComment() and the adapter counts all offset by one. The tests cover comment
 * writing and deleting, agree/disagree votes kept on the server, avatar navigation, the official
 * author, buttons before the detail loads and commenting while logged out.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.wxapi.WXEntryActivity;

import org.junit.Test;

import stubserver.StubServer;

/**
 * A road condition's detail screen: header, votes, comments.
 */
public class LukuangDetailActivityTest extends AppTestCase {

    /** The detail screen as a list row starts it. */
    private LukuangDetailActivity open(String id) {
        LukuangDetailActivity detail = launch(new Intent().putExtra("lukuang_id", id).putExtra("user_level", "1"),
                LukuangDetailActivity.class);
        // The accuracy text is empty until the detail reply arrives.
        await("detail", () -> !text(detail, R.id.right_result).isEmpty());
        return detail;
    }

    private static ListView comments(LukuangDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.contentRecycleView);
    }

    /** The comment row at index (0: newest), laid out. */
    private View comment(LukuangDetailActivity detail, int index) {
        ListView list = comments(detail);
        // Position index + 1 skips the header; selecting it scrolls the row into view so it has a
        // laid-out child.
        list.setSelection(index + 1);
        idle();
        // Children are counted from the first visible position: for index 0 with first visible
        // position 1, this returns child 0.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    private void writeComment(LukuangDetailActivity detail, String text, int count) {
        type(detail, R.id.commentEdt, text);
        click(detail, R.id.publish);
        // The adapter count includes the header, so count comments means count + 1 items.
        await("comment", () -> comments(detail).getAdapter().getCount() == count + 1);
    }

    @Test
    public void commentsWrittenAndOwnDeleted() {
        String b = loginAs("13800000001", "pw");
        String id = server.addRoadCondition(b, 39.91, 116.40, "长安街", "拥堵", "堵了");
        // The author posts the first comment, then another user opens the same condition.
        writeComment(open(id), "前方慢行", 1);

        loginAs("13900000000", "pw");
        LukuangDetailActivity detail = open(id);
        assertEquals("13800000001", text(detail, R.id.user_name));
        assertEquals("拥堵", text(detail, R.id.tag_type));
        assertEquals("堵了", text(detail, R.id.description));
        assertEquals("长安街", text(detail, R.id.nav_address));
        // With no votes yet the accuracy shows 0%.
        assertEquals("正确率:0%", text(detail, R.id.right_result));
        assertEquals("1", text(detail, R.id.comment));
        // Header plus the author's one comment makes two items.
        await("comments", () -> comments(detail).getAdapter().getCount() == 2);

        click(detail, R.id.publish);
        // Publishing with an empty field only shows a hint.
        assertTrue(shows(detail, "请填写评论"));
        writeComment(detail, "绕行吧", 2);
        assertTrue(shows(detail, "评论成功"));
        assertEquals("2", text(detail, R.id.comment));
        // After a successful comment the count label rises and the input is cleared.
        assertEquals("", text(detail, R.id.commentEdt));

        // Index 1 is the author's older comment; a long press on someone else's comment is not
        // handled and no delete button appears.
        assertFalse(comment(detail, 1).performLongClick());
        assertNull(detail.findViewById(R.id.del));
        View own = comment(detail, 0);
        assertEquals("绕行吧", ((TextView) own.findViewById(R.id.content)).getText().toString());
        // Index 0 is the viewer's own newest comment, whose long press shows the delete button.
        assertTrue(own.performLongClick());
        click(detail, R.id.del);
        // Deleting drops back to the header plus the author's comment, which is then at index 0.
        await("deleted", () -> comments(detail).getAdapter().getCount() == 2);
        assertTrue(shows(detail, "删除成功"));
        assertEquals("前方慢行", ((TextView) comment(detail, 0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void votesFollowServer() {
        loginAs("13900000000", "pw");
        String id = server.addRoadCondition(server.addUser("13800000001", "pw"), 39.91, 116.40, "长安街", "拥堵", "堵了");
        LukuangDetailActivity detail = open(id);
        click(detail, R.id.zan);
        await("agreed", () -> "1".equals(text(detail, R.id.zan)));
        assertTrue(shows(detail, "已赞同"));
        click(detail, R.id.no_zan);
        // Switching from agree to disagree moves the vote: disagree shows 1, agree falls back to
        // 0, and both icons swap.
        await("switched", () -> "1".equals(text(detail, R.id.no_zan)));
        assertEquals("0", text(detail, R.id.zan));
        assertEquals(R.mipmap.zan_no_select, icon(detail, R.id.no_zan));
        assertEquals(R.mipmap.zan_yes_default, icon(detail, R.id.zan));

        // A fresh screen shows the same vote, so it comes from the server rather than screen
        // state.
        LukuangDetailActivity again = open(id);
        assertEquals("1", text(again, R.id.no_zan));
        assertEquals("0", text(again, R.id.zan));
        assertEquals(R.mipmap.zan_no_select, icon(again, R.id.no_zan));
        // Clicking the active vote again withdraws it.
        click(again, R.id.no_zan);
        await("withdrawn", () -> "0".equals(text(again, R.id.no_zan)));
        assertTrue(shows(again, "反对撤回"));
        assertEquals(R.mipmap.zan_no_default, icon(again, R.id.no_zan));
    }

    private static int icon(LukuangDetailActivity detail, int id) {
        // Reads which drawable resource the label's left compound drawable was built from.
        return shadowOf(((TextView) detail.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void avatarsOpenUserPagesButOfficial() {
        String b = server.addUser("13800000001", "pw");
        String a = loginAs("13900000000", "pw");
        LukuangDetailActivity detail = open(server.addRoadCondition(b, 39.91, 116.40, "长安街", "拥堵", "堵了"));
        writeComment(detail, "前方慢行", 1);
        // A comment's avatar opens the commenter, here the logged-in user.
        comment(detail, 0).findViewById(R.id.user_img).performClick();
        assertEquals(a, shadowOf(detail).getNextStartedActivity().getStringExtra("personal_id"));
        // Scrolling back to the top lays out the header so its avatar can be clicked; it opens the
        // author.
        comments(detail).setSelection(0);
        idle();
        detail.findViewById(R.id.user_img).performClick();
        assertEquals(b, next(detail, PersonalMainPageActivity.class).getIntent().getStringExtra("personal_id"));

        String official = server.addRoadCondition(StubServer.OFFICIAL, 39.91, 116.40, "长安街", "施工", "施工中");
        LukuangDetailActivity byOfficial = open(official);
        assertEquals("官方路况", text(byOfficial, R.id.user_name));
        assertEquals(View.VISIBLE, byOfficial.findViewById(R.id.gf_flag).getVisibility());
        byOfficial.findViewById(R.id.user_img).performClick();
        // Official conditions show a fixed name and a flag, and their avatar starts nothing.
        assertNull(shadowOf(byOfficial).getNextStartedActivity());
    }

    /** Until the detail is there (here: it never came), its buttons do nothing. */
    @Test
    public void buttonsWaitForTheDetail() throws Exception {
        loginAs("13900000000", "pw");
        // This test adds no road condition, so the detail request never yields data.
        LukuangDetailActivity detail = launch(new Intent().putExtra("lukuang_id", "404"), LukuangDetailActivity.class);
        // Lets the request get its reply before the buttons are tried.
        awaitReplies();
        for (int id : new int[] {R.id.navigateto, R.id.zan, R.id.no_zan}) {
            click(detail, id);
        }
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void loggedOutCommentOpensLogin() {
        String id = server.addRoadCondition(server.addUser("13800000001", "pw"), 39.91, 116.40, "长安街", "拥堵", "堵了");
        LukuangDetailActivity detail = open(id);
        type(detail, R.id.commentEdt, "前方慢行");
        click(detail, R.id.publish);
        // Without a login, publishing opens the login screen and keeps the typed comment.
        next(detail, WXEntryActivity.class);
        assertEquals("前方慢行", text(detail, R.id.commentEdt));
    }
}
