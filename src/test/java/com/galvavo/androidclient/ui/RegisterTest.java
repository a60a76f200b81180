/*
 * Exercises registration from the login screen. RegisterActivity validates the mobile and
 * password, stores a token, then starts VerifyCodeActivity for a result. The SMS code that screen
 * returns completes the registration, after which the new account logs in with its password.
 * Robolectric runs no second activity on its own, so every result from the code screen is
 * delivered to RegisterActivity by hand with receiveResult. The second test checks each validation
 * message and each bad reply from the code screen.
 */
package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;

/**
 * Register from the login screen: mobile and password, the SMS code on VerifyCodeActivity,
 * user/register; the two agreement pages.
 */
public class RegisterTest extends AppTestCase {

    /** Taps register with these fields and returns the code screen's intent once it opens. */
    private Intent askCode(RegisterActivity register, String mobile, String pwd) {
        type(register, R.id.useridEdt, mobile);
        type(register, R.id.userPwdEdt, pwd);
        click(register, R.id.register);
        // Robolectric records a for-result start in both its plain and its for-result queues. The
        // plain entry is popped so later peeks on this screen do not see it, and the for-result
        // entry supplies the exact intent that receiveResult must match.
        await("code screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        shadowOf(register).getNextStartedActivity();
        return shadowOf(register).getNextStartedActivityForResult().intent;
    }

    @Test
    public void registerWithSmsCode() {
        WXEntryActivity login = launch(WXEntryActivity.class);
        click(login, R.id.goto_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // Each agreement link opens ProtocalActivity, and each shows its own title.
        click(register, R.id.softProtocal);
        assertEquals("软件服务协议", text(next(register, ProtocalActivity.class), R.id.title_bar_text));
        click(register, R.id.privateProtocal);
        assertEquals("个人隐私协议", text(next(register, ProtocalActivity.class), R.id.title_bar_text));

        Intent toCode = askCode(register, "13800138020", "secret1");
        // A token is already stored before the code screen opens, so the token request comes
        // before the SMS step.
        assertFalse(PreferenceUtil.getInstance().getStringValue("token", "").isEmpty());
        VerifyCodeActivity verify = launch(toCode, VerifyCodeActivity.class);
        assertEquals("13800138020", text(verify, R.id.phoneNumber));
        // The fake server hands back the code it issued for this mobile, so the typed code
        // matches.
        type(verify, R.id.userCodeEdt, server.smsCode("13800138020"));
        click(verify, R.id.complete);
        assertTrue(verify.isFinishing());
        // The verify screen's result code and intent are handed back to the register screen. That
        // screen then finishes with RESULT_OK once registration succeeds.
        shadowOf(register).receiveResult(toCode, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        await("registered", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // The new account logs in with its password.
        WXEntryActivity again = launch(WXEntryActivity.class);
        type(again, R.id.useridEdt, "13800138020");
        type(again, R.id.userPwdEdt, "secret1");
        click(again, R.id.login);
        await("main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChecks() {
        RegisterActivity register = launch(RegisterActivity.class);
        // The checks run in a fixed order: a ten-digit mobile fails first, then an empty password,
        // then a five-character one ("密码至少为6位").
        type(register, R.id.useridEdt, "1380013802");
        click(register, R.id.register);
        awaitText(register, "请填写正确的手机号");
        type(register, R.id.useridEdt, "13800138021");
        click(register, R.id.register);
        awaitText(register, "请填写登录密码");
        type(register, R.id.userPwdEdt, "12345");
        click(register, R.id.register);
        awaitText(register, "密码至少为6位");

        Intent toCode = askCode(register, "13800138021", "123456");
        VerifyCodeActivity verify = launch(toCode, VerifyCodeActivity.class);
        // Completing with an empty code keeps the code screen open and shows its own message.
        click(verify, R.id.complete);
        awaitText(verify, "请填写验证码");
        assertFalse(verify.isFinishing());
        // A cancelled code screen and a returned code that does not match each give a distinct
        // message, and both leave registration open.
        shadowOf(register).receiveResult(toCode, Activity.RESULT_CANCELED, null);
        awaitText(register, "验证码未填写");
        shadowOf(register).receiveResult(toCode, Activity.RESULT_OK, new Intent().putExtra("sms_code", "000000x"));
        awaitText(register, "验证码错误");
        assertFalse(register.isFinishing());
    }
}
