/*
 * Drives MainActivity through its bottom bar and Back key, and checks the process-wide setup
 * MainApplication leaves behind. tapMyTab is used twice by the login flow. It selects the third
 * tab and hands back the activity-for-result that the tab started, so the test can answer it as
 * the login screen would.
 */
package com.galvavo.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.galvavo.androidclient.widget.PickImageShow;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.lzy.imagepicker.ImagePicker;
import com.zalrafen.shanli.view.NavigationBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's tabs, login from the "my" tab, double Back; MainApplication's start-up.
 */
public class MainTest extends AppTestCase {

    /**
     * Logged out, selecting tab 2 starts a screen for a result. The idle() between click and check
     * lets posted work run before the selection and the started intent are read. Robolectric
     * returns null here if the tab started nothing.
     */
    private ShadowActivity.IntentForResult tapMyTab(MainActivity main, NavigationBar bar) {
        bar.getChildNavigationTab(2).performClick();
        idle();
        assertTrue(bar.getChildNavigationTab(2).isSelected());
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void myTabAsksForLoginAndReloads() {
        MainActivity main = launch(MainActivity.class);
        NavigationBar bar = (NavigationBar) main.findViewById(R.id.navigationbar);
        ViewPager pager = (ViewPager) main.findViewById(R.id.content_viewpager);
        assertEquals(3, bar.getChildCount());
        assertTrue(shows(main, "车友圈") && shows(main, "路况") && shows(main, "我的"));

        // The tab does not open directly: it starts WXEntryActivity with MainActivity's login
        // request code.
        ShadowActivity.IntentForResult toLogin = tapMyTab(main, bar);
        assertEquals(WXEntryActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(MainActivity.INTENT_LOGIN_ACTIVITY_REQUEST_CODE, toLogin.requestCode);
        // Back from the login screen without logging in: the road tab.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
        // The pager falls back to index 1 rather than staying on the tab that was tapped.
        assertEquals(1, pager.getCurrentItem());

        toLogin = tapMyTab(main, bar);
        // The result delivered below is the same RESULT_OK as before, so only this login makes the
        // activity keep tab 2 this time.
        loginAs("13800138050", "secret1");
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, pager.getCurrentItem());
        // The reloaded profile shows the phone number with its middle four digits starred:
        // 13800138050 becomes 138****8050.
        awaitText(main, "138****8050");
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = launch(MainActivity.class);
        // The first Back only warns with a toast. The second, sent with no idling in between,
        // finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出猫大叔", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** In the main process: the picker configured, the push service registered. */
    @Test
    public void applicationSetup() {
        // Nothing is launched in this test, so these read state set up when the test application
        // started.
        assertTrue(ImagePicker.getInstance().getImageLoader() instanceof PickImageShow);
        assertEquals(1, ImagePicker.getInstance().getSelectLimit());
        // Compared against the four-letter string "null", not against a null reference.
        assertNotEquals("null", MainApplication.getPushDeviceId());
    }
}
