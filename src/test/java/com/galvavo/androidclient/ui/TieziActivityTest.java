/*
 * Covers the my-posts screen. A page hosted in a CordovaFragment asks the plugin for a gallery
 * photo and receives the image picked. The road-condition tab lists only the logged-in user's
 * items, deletes them, and shows the server's count again after the tab is tapped a second time.
 * The last test sends two deletes before either reply is handled and checks that each removes the
 * row it was tapped on.
 */
package com.galvavo.androidclient.ui;

import static com.cat.plugin.CatPluginTest.answer;
import static com.cat.plugin.CatPluginTest.exec;
import static com.cat.plugin.CatPluginTest.images;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;
import com.ixberio.fragments.CordovaFragment;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * My posts: the posts tab's page and the road-condition tab.
 */
public class TieziActivityTest extends AppTestCase {

    @Test
    public void galleryPhotoReachesThePageThatAsked() throws Exception {
        loginAs("13900000000", "pw");
        TieziActivity tiezi = launch(TieziActivity.class);
        CordovaFragment page = (CordovaFragment) tiezi.getSupportFragmentManager().findFragmentById(R.id.container);
        // exec returns the plugin call's callback id. The picker's result is routed back through
        // the activity, and the answer for that id must carry one image.
        String id = exec(page, "pass_msg", "{\"action\":\"pick-from-gallery\"}");
        IntentForResult started = shadowOf(tiezi).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(tiezi).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS, picked(1));
        assertEquals(1, images(answer(page, id)).length);
    }

    @Test
    public void ownRoadConditionsListedAndDeleted() {
        String a = loginAs("13900000000", "pw");
        server.addRoadCondition(a, 39.91, 116.40, "长安街", "拥堵", "早高峰");
        server.addRoadCondition(a, 39.92, 116.40, "王府井", "施工", "修路");
        // This item belongs to another user and must not be listed.
        server.addRoadCondition(server.addUser("13800000001", "pw"), 39.91, 116.40, "长安街", "事故", "别人的");
        TieziActivity tiezi = launch(TieziActivity.class);
        click(tiezi, R.id.lukuangTab);
        RecyclerView list = (RecyclerView) tiezi.findViewById(R.id.contentRecycleView);
        // Only the two own items are listed, and the one added last comes first, so row 0 reads
        // "修路".
        await("own road conditions", () -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(0) != 152);
        assertEquals("修路", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());

        // Deleting row 0 leaves only the first item added, "早高峰".
        list.getChildAt(0).findViewById(R.id.del).performClick();
        await("deleted", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(shows(tiezi, "删除成功"));
        assertEquals("早高峰", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());

        // Tapping the tab again reloads the list from the server, which now holds one item.
        click(tiezi, R.id.lukuangTab);
        RecyclerView again = (RecyclerView) tiezi.findViewById(R.id.contentRecycleView);
        await("list again", () -> again.getAdapter().getItemViewType(0) != 152);
        assertEquals(1, again.getAdapter().getItemCount());
    }

    /** A row deleted while an earlier delete's reply waits is still the row removed. */
    @Test
    public void quickDeletesRemoveTheirOwnRows() throws Exception {
        String a = loginAs("13900000000", "pw");
        for (String text : new String[] {"早高峰", "修路", "下雨"}) {
            server.addRoadCondition(a, 39.91, 116.40, "长安街", "拥堵", text);
        }
        TieziActivity tiezi = launch(TieziActivity.class);
        click(tiezi, R.id.lukuangTab);
        RecyclerView list = (RecyclerView) tiezi.findViewById(R.id.contentRecycleView);
        await("own road conditions", () -> list.getAdapter().getItemCount() == 3);
        // The list shows 下雨, 修路, 早高峰. The inner loop spins while the main looper is idle and fails
        // after 15 s, so the second tap lands once the first delete's reply is queued but not yet
        // run.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.del).performClick();
            for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(10)) {
                assertTrue("no reply", System.currentTimeMillis() < end);
            }
        }
        // Once both replies have run, only "早高峰" must remain. That proves each delete removed its
        // own row rather than whatever row had shifted into its position.
        awaitReplies();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("早高峰", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
    }
}
