/*
 * Tests the screen that hosts a single CordovaFragment page. The screen is opened by entries on
 * the main screen's pager and by a forum page's "jump" message. It is closed by the back button
 * and by a "finish" message. Each test checks the title and the URL loaded into the fragment's web
 * view. The camera test routes the image picker's result back to the page's plugin call by its
 * callback id.
 */
package com.ixberio.fragments;

import static com.cat.plugin.CatPluginTest.answer;
import static com.cat.plugin.CatPluginTest.exec;
import static com.cat.plugin.CatPluginTest.images;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The page screen: opened from the "my" tab and by a page's "jump", closed by back and "finish".
 */
public class CordovaFragmentActivityTest extends AppTestCase {

    /**
     * Reads, through its shadow, the URL most recently loaded into the current fragment's web
     * view.
     */
    private static String loadedUrl(CordovaFragmentActivity screen) {
        return shadowOf(screen.currentFragment.getCordovaWebView().getView()).getLastLoadedUrl();
    }

    /** What the user did outside this screen: a vehicle licence sent in and a car type set. */
    private void getRaceReady(String userId) throws Exception {
        // Sent as that user before the main screen opens; the server then marks the licence as
        // reviewed.
        post(userId, "travel/addTravel", "travel_name", "x");
        post(userId, "carType/add", "register_time", "2015-1", "car_id", "1");
        server.reviewTravel(userId, true);
    }

    @Test
    public void myTabOpensRaceGameAndGasStation() throws Exception {
        String userId = loginAs("13800000001", "123456");
        getRaceReady(userId);
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.content_viewpager)).setCurrentItem(2);
        awaitReplies();

        click(main, R.id.item_jsbx);
        CordovaFragmentActivity game = next(main, CordovaFragmentActivity.class);
        assertEquals("加速比赛", text(game, R.id.title_bar_text));
        // The race page's URL carries the user id as p, plus the token stored at that moment.
        assertEquals("file:///android_asset/www/app/game/accelrace.html?p=" + userId + "&token="
                + PreferenceUtil.getInstance().getStringValue("token", ""), loadedUrl(game));
        click(game, R.id.back);
        assertTrue(game.isFinishing());

        click(main, R.id.item_pzcs);
        CordovaFragmentActivity gas = next(main, CordovaFragmentActivity.class);
        assertEquals("附近加油站", text(gas, R.id.title_bar_text));
        assertEquals("file:///android_asset/www/app/gasstation/index.html", loadedUrl(gas));
    }

    /**
     * The last CordovaFragment added to the main screen is used as the forum page. Its jump
     * message opens the page screen, which picker reads for request code 146.
     */
    private CordovaFragmentActivity jumpFromForum(MainActivity main) {
        CordovaFragment forum = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CordovaFragment) {
                forum = (CordovaFragment) fragment;
            }
        }
        exec(forum, "pass_msg", "{\"action\":\"jump\",\"page\":\"myBbsHelp.html\",\"title\":\"我的求助\"}");
        return picker(main, CordovaFragmentActivity.class, 146);
    }

    @Test
    public void jumpOpensPageAndFinishClosesIt() {
        MainActivity main = launch(MainActivity.class);
        CordovaFragmentActivity page = jumpFromForum(main);
        assertEquals("我的求助", text(page, R.id.title_bar_text));
        assertEquals("file:///android_asset/www/myBbsHelp.html", loadedUrl(page));

        // A finish message from the page closes the screen that hosts it.
        exec(page.currentFragment, "pass_msg", "{\"action\":\"finish\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void cameraPhotoReachesThePageThatAsked() throws Exception {
        MainActivity main = launch(MainActivity.class);
        CordovaFragmentActivity page = jumpFromForum(main);
        String id = exec(page.currentFragment, "pass_msg", "{\"action\":\"pick-from-camera\"}");
        IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera action reuses the grid picker with TAKE set and request code 1. The picked
        // item is routed back and reaches the plugin call through its id.
        assertTrue(started.intent.getBooleanExtra("TAKE", false));
        assertEquals(1, started.requestCode);
        shadowOf(page).receiveResult(started.intent, ImagePicker.RESULT_CODE_ITEMS, picked(1));
        assertEquals(1, images(answer(page.currentFragment, id)).length);
    }
}
