/*
 * Tests the login screen with a fake server. Typed and remembered-user password logins both reach
 * MainActivity and store the account fields in preferences. Empty fields, a wrong password and a
 * lost network must each leave the loading overlay down so the screen stays usable. WeChat login
 * is checked in two steps: the tap, which fails without the app installed, and the authorisation
 * reply, which is delivered by calling onResp directly. The loading helper is package-visible so
 * other tests can check the overlay.
 */
package com.galvavo.androidclient.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.resetpwd.ResetPwdStepOneActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.zalrafen.shanli.view.LoadingView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen: typed and remembered-user password login, the "more" sheet, WeChat login.
 */
public class LoginTest extends AppTestCase {

    /**
     * Reads a stored string, with "" when the key is absent.
     */
    private static String pref(String key) {
        return PreferenceUtil.getInstance().getStringValue(key, "");
    }

    /** Waits for the screen to open MainActivity and close itself. */
    private void awaitMain(Activity login) {
        // The start happens after the server's reply, so it is awaited rather than read at once.
        await("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** Whether the full-screen loading overlay is up (it swallows every tap). */
    static boolean loading(View view) {
        // The view tree is searched depth first. Only a LoadingView whose isShown() is true
        // counts, so an overlay that is hidden, or that sits under a hidden parent, reads as
        // false.
        if (view instanceof LoadingView) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void passwordLogin() {
        String userId = server.addUser("13800138000", "secret1");
        WXEntryActivity login = launch(WXEntryActivity.class);
        // With no remembered account, the form with an editable mobile is shown.
        assertEquals(View.VISIBLE, login.findViewById(R.id.notRememberUser).getVisibility());
        type(login, R.id.useridEdt, "13800138000");
        type(login, R.id.userPwdEdt, "secret1");
        click(login, R.id.login);
        awaitMain(login);
        assertEquals(userId, pref("user_id"));
        assertEquals("13800138000", pref("login_user_id"));
        // The password is stored as EncryptUtil.md5 of what was typed, and the login type as
        // "system".
        assertEquals(EncryptUtil.md5("secret1"), pref("login_user_pwd"));
        assertEquals("system", pref("login_type"));
        assertFalse(pref("token").isEmpty());
    }

    @Test
    public void rememberedUserAndMoreSheet() {
        loginAs("13800138001", "secret1");
        // The token is blanked so the screen must fetch a new one, while the remembered mobile
        // still selects the remembered-user layout.
        PreferenceUtil.getInstance().putStringValue("token", "");
        WXEntryActivity login = launch(WXEntryActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.RememberUser).getVisibility());
        assertEquals("13800138001", text(login, R.id.useridTv2));

        click(login, R.id.more);
        // switch_login toggles between the remembered and the blank form. Once it is tapped the
        // sheet is gone, so the button is no longer found.
        click(login, R.id.switch_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.notRememberUser).getVisibility());
        assertNull(login.findViewById(R.id.switch_login));
        click(login, R.id.more);
        click(login, R.id.switch_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.RememberUser).getVisibility());
        click(login, R.id.more);
        click(login, R.id.forgot_pwd);
        assertEquals(ResetPwdStepOneActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The remembered layout has its own password field, userPwdEdt2.
        type(login, R.id.userPwdEdt2, "secret1");
        click(login, R.id.login);
        awaitMain(login);
        assertFalse(pref("token").isEmpty());
    }

    /** Empty fields send nothing; a refused password and a lost server leave the screen usable. */
    @Test
    public void loginChecksAndFailures() {
        server.addUser("13800138002", "secret1");
        WXEntryActivity login = launch(WXEntryActivity.class);
        // Both taps, the first with both fields empty and the second with only a mobile, leave the
        // overlay down, so no request went out.
        click(login, R.id.login);
        type(login, R.id.useridEdt, "13800138002");
        click(login, R.id.login);
        assertFalse(loading(login.getWindow().getDecorView()));

        type(login, R.id.userPwdEdt, "wrong1");
        // performClick is called directly so the overlay can be checked at once, before the reply
        // is handled.
        login.findViewById(R.id.login).performClick();
        assertTrue(loading(login.getWindow().getDecorView()));
        awaitText(login, "密码错误");
        assertFalse(loading(login.getWindow().getDecorView()));
        // The token from token/get is stored for the requests that follow it, with nobody logged in.
        assertFalse(pref("token").isEmpty());
        assertFalse(AppUtils.isLogin());

        // Offline: the token request and WeChat's code exchange fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Both offline failures must take the overlay down again.
        click(login, R.id.login);
        awaitText(login, "获取token失败");
        assertFalse(loading(login.getWindow().getDecorView()));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        login.onResp(resp);
        assertFalse(loading(login.getWindow().getDecorView()));
    }

    @Test
    public void weChatLogin() {
        WXEntryActivity login = launch(WXEntryActivity.class);
        click(login, R.id.wechatLogin);
        // No WeChat client is present, so the tap shows the install toast and closes the screen.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        // WeChat opens the screen again and hands over the user's authorisation code.
        WXEntryActivity answer = launch(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        // The code is exchanged for an openid and tokens. A WeChat login stores its user_id as
        // login_user_id and stores no password.
        answer.onResp(resp);
        awaitMain(answer);
        assertEquals("weixin", pref("login_type"));
        assertTrue(pref("wx_openid").startsWith("o"));
        assertFalse(pref("wx_token").isEmpty());
        assertFalse(pref("token").isEmpty());
        assertEquals(pref("user_id"), pref("login_user_id"));
        assertEquals("", pref("login_user_pwd"));
    }
}
