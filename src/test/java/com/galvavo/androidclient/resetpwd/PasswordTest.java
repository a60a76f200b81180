/*
 * Robolectric tests of password recovery and password change, run against the stub server.
 * forgotPassword walks all three reset steps plus the completion screen, then logs in with the new
 * password. resetChecks launches each step directly with the extras the previous step would pass,
 * so each validation message can be reached on its own. changePassword drives the settings screen
 * through its local checks and the server check. It then switches the stored login type to WeChat
 * to show that the change is refused.
 */
package com.galvavo.androidclient.resetpwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.setting.SettingActivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;

/**
 * Forgot password in three steps, and change password from the settings.
 */
public class PasswordTest extends AppTestCase {

    @Test
    public void forgotPassword() {
        server.addUser("13800138030", "secret1");
        ResetPwdStepOneActivity one = launch(ResetPwdStepOneActivity.class);
        // The number is padded with spaces, yet step one still accepts it and moves on.
        type(one, R.id.useridEdt, " 13800138030 ");
        click(one, R.id.right_action);
        // Step one finishes as soon as it is clicked, so this is asserted directly rather than
        // awaited.
        assertTrue(one.isFinishing());
        ResetPwdStepTwoActivity two = next(one, ResetPwdStepTwoActivity.class);
        // The code is only known once the stub server has recorded an SMS for this number; the
        // test types that code back.
        await("SMS code", () -> server.smsCode("13800138030") != null);
        type(two, R.id.useridEdt, server.smsCode("13800138030"));
        click(two, R.id.right_action);
        ResetPwdStepThreeActivity three = next(two, ResetPwdStepThreeActivity.class);
        type(three, R.id.pwd1, "newpass1");
        type(three, R.id.pwd2, "newpass1");
        click(three, R.id.right_action);
        // Step three finishes only after the server accepts the new password, so the test has to
        // wait.
        await("reset", three::isFinishing);
        ResetCompleteActivity done = next(three, ResetCompleteActivity.class);
        click(done, R.id.right_action);
        assertTrue(done.isFinishing());

        // A fresh login with the new password reaching MainActivity shows the reset took effect on
        // the server.
        WXEntryActivity login = launch(WXEntryActivity.class);
        type(login, R.id.useridEdt, "13800138030");
        type(login, R.id.userPwdEdt, "newpass1");
        click(login, R.id.login);
        // peek leaves the intent in place so the next line can still take it.
        await("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetChecks() {
        server.addUser("13800138032", "secret1");
        ResetPwdStepOneActivity one = launch(ResetPwdStepOneActivity.class);
        // A number that does not start with 1 fails the local format check, and the screen stays
        // open.
        type(one, R.id.useridEdt, "23800138032");
        click(one, R.id.right_action);
        awaitText(one, "请输入正确的手机号");
        assertFalse(one.isFinishing());

        // Launched with the phone extra alone; an empty code is rejected before any request is
        // sent.
        ResetPwdStepTwoActivity two = launch(new Intent().putExtra("phone", "13800138032"), ResetPwdStepTwoActivity.class);
        click(two, R.id.right_action);
        awaitText(two, "请填写验证码");
        assertFalse(two.isFinishing());

        // The code is one the stub never issued, so all local checks can pass and only the server
        // rejects it.
        Intent step3 = new Intent().putExtra("phone", "13800138032").putExtra("sms_code", "000000x");
        ResetPwdStepThreeActivity three = launch(step3, ResetPwdStepThreeActivity.class);
        type(three, R.id.pwd1, "newpass1");
        click(three, R.id.right_action);
        // The checks run in order: second field empty, then the two fields differ, then length
        // under 6 ("new1" has 4 characters), then the server.
        awaitText(three, "请填写登录密码");
        type(three, R.id.pwd2, "newpass2");
        click(three, R.id.right_action);
        awaitText(three, "两次密码不一致,请检查输入");
        type(three, R.id.pwd1, "new1");
        type(three, R.id.pwd2, "new1");
        click(three, R.id.right_action);
        awaitText(three, "密码至少为6位");
        type(three, R.id.pwd1, "newpass1");
        type(three, R.id.pwd2, "newpass1");
        click(three, R.id.right_action);
        awaitText(three, "验证码错误");
        assertFalse(three.isFinishing());
    }

    @Test
    public void changePassword() {
        loginAs("13800138031", "secret1");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.resetPwdView);
        ModifyPWDAcitivity modify = next(setting, ModifyPWDAcitivity.class);
        click(modify, R.id.right_action);
        awaitText(modify, "请输入当前登录密码");
        // A wrong current password passes the local checks; the server rejects it only once both
        // new fields are filled (see the third message).
        type(modify, R.id.pwd1, "secret2");
        click(modify, R.id.right_action);
        awaitText(modify, "请输入新密码");
        type(modify, R.id.pwd2, "newpass1");
        type(modify, R.id.pwd3, "newpass1");
        click(modify, R.id.right_action);
        awaitText(modify, "当前登录密码不正确");
        type(modify, R.id.pwd1, "secret1");
        // With the right current password, the two new fields now differ, which is caught locally.
        type(modify, R.id.pwd3, "newpass2");
        click(modify, R.id.right_action);
        awaitText(modify, "两次新密码输入不一致,请检查");
        type(modify, R.id.pwd3, "newpass1");
        click(modify, R.id.right_action);
        await("changed", modify::isFinishing);
        // On success the stored login password is replaced by the MD5 of the new one.
        assertEquals(EncryptUtil.md5("newpass1"), PreferenceUtil.getInstance().getStringValue("login_user_pwd", ""));

        // A WeChat login has no password to change.
        PreferenceUtil.getInstance().putStringValue("login_type", "weixin");
        click(setting, R.id.resetPwdView);
        awaitText(setting, "微信登录模式下不支持密码修改");
        // The toast path starts no activity, so the modify screen is not opened.
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
