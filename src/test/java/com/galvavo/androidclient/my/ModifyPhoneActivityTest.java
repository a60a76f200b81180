/*
 * Drives the phone-number change from the profile. The first screen checks the new number on the
 * device, then starts the code screen for result under request code 10. The code screen checks the
 * SMS code with the test server and finishes with RESULT_OK, and handing that back finishes the
 * first screen too.
 */
package com.galvavo.androidclient.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;

/**
 * Changing the phone number from the profile details: the new number, then the SMS code.
 */
public class ModifyPhoneActivityTest extends AppTestCase {

    @Test
    public void newNumberCheckedThenSmsCode() throws Exception {
        String me = loginAs("13800000001", "secret1");
        MyInfoActivity info = launch(MyInfoActivity.class);
        await("the details", () -> me.equals(text(info, R.id.uncleId)));
        click(info, R.id.phoneSelect);
        ModifyPhoneActivity first = next(info, ModifyPhoneActivity.class);
        assertEquals("13800000001", text(first, R.id.nowPhoneTv));
        click(first, R.id.modify);
        awaitText(first, "请输入手机号码");
        type(first, R.id.newPhoneEdt, "1380000000");
        click(first, R.id.modify);
        // The number 1380000000 has ten digits, so it is refused as malformed rather than as
        // empty.
        awaitText(first, "请输入正确的手机号码");
        type(first, R.id.newPhoneEdt, "13900000009");
        click(first, R.id.modify);
        // The code screen is started later, not during the click, so the test waits until it shows
        // up in the started-for-result queue.
        await("the code screen", () -> shadowOf(first).peekNextStartedActivityForResult().intent.getComponent()
                .getClassName().equals(ModifyPhoneSecondActivity.class.getName()));
        ModifyPhoneSecondActivity second = picker(first, ModifyPhoneSecondActivity.class, 10);
        assertEquals("13900000009", text(second, R.id.phoneNumber));
        click(second, R.id.complete);
        awaitText(second, "请填写验证码");
        // Types a code sure to differ from the one the server sent: 111111 if the server sent
        // 000000, otherwise 000000.
        type(second, R.id.userCodeEdt, "000000".equals(server.smsCode("13900000009")) ? "111111" : "000000");
        click(second, R.id.complete);
        awaitText(second, "验证码错误");
        type(second, R.id.userCodeEdt, server.smsCode("13900000009"));
        click(second, R.id.complete);
        awaitText(second, "手机号码重置成功");
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        returnResult(first, second);
        assertTrue(first.isFinishing());
        assertTrue(post(me, "user/mySelf/" + me).contains("\"user_mobile\":\"13900000009\""));
    }
}
