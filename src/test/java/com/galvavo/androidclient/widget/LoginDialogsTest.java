/*
 * Checks how the app reacts when the server rejects a session, and what a logged-out user sees on
 * the road tab. A stale token makes a request fail. That clears the stored token and shows the
 * retry dialog over the current screen, and the dialog's login button opens the login screen in a
 * new task and closes the old screen. The retry action is acted on only as a local broadcast; on
 * the login screen it only clears the token.
 */
package com.galvavo.androidclient.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.galvavo.androidclient.setting.SettingActivity;
import com.galvavo.androidclient.ui.RegisterActivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * An expired session (a reply with code -1) and LoginRetryDialog; LoginTipDialog's buttons.
 */
public class LoginDialogsTest extends AppTestCase {

    private static String token() {
        return PreferenceUtil.getInstance().getStringValue("token", "");
    }

    @Test
    public void expiredSessionAsksToLogInAgain() {
        loginAs("13800138060", "secret1");
        // The stored token is replaced with one the server does not know, so the settings screen's
        // first request comes back expired.
        PreferenceUtil.getInstance().putStringValue("token", "expired");
        SettingActivity setting = launch(SettingActivity.class);
        await("retry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", token());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.login).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The login screen is started through the application context, so it is read from the
        // app's shadow and must carry FLAG_ACTIVITY_NEW_TASK.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void expiredSessionOnLoginScreenOnlyClearsToken() {
        loginAs("13800138061", "secret1");
        launch(WXEntryActivity.class);
        // The action is sent through LocalBroadcastManager. On the login screen it clears the
        // token and opens no dialog.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.galvavo.retry.login"));
        idle();
        assertEquals("", token());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Any other app can send the retry-login action; it changes nothing. */
    @Test
    public void retryLoginFromOtherAppsIsIgnored() {
        loginAs("13800138062", "secret1");
        // A system-wide broadcast with the same action leaves the token in place and shows
        // nothing.
        app.sendBroadcast(new Intent("com.galvavo.retry.login"));
        idle();
        assertNotEquals("", token());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Shown by the road tab's publish button when logged out. */
    @Test
    public void loginTipButtons() {
        MainActivity main = launch(MainActivity.class);
        // The road fragment is found by its type among the fragments the main screen has added.
        Fragment roads = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LuKuangFragment) {
                roads = f;
            }
        }
        roads.getView().findViewById(R.id.right_action).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("有路况分享给大家?", ((TextView) tip.findViewById(R.id.title)).getText().toString());
        tip.findViewById(R.id.login).performClick();
        assertFalse(tip.isShowing());
        // The login button starts the login screen for a result with request code 139. The same
        // start is then popped from the plain queue to check its target.
        assertEquals(139, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(WXEntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        roads.getView().findViewById(R.id.right_action).performClick();
        tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.register).performClick();
        assertFalse(tip.isShowing());
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Cancel closes the tip and starts nothing.
        roads.getView().findViewById(R.id.right_action).performClick();
        tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.cancel).performClick();
        assertFalse(tip.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
