/*
 * Tests the profile details screen and its edits. Each test logs in, may seed the profile with
 * server posts, opens the screen and waits for the user id label, then edits through the screen.
 * What was saved is read back with profile(), and edit screens opened for result are checked by
 * request code. The field me holds the logged-in user for the current test, so a test that seeds
 * data before opening shares its login with open.
 */
package com.galvavo.androidclient.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDatePickerDialog;

/**
 * The profile details screen, opened from the "我的" tab, and the edits it offers.
 */
public class MyInfoActivityTest extends AppTestCase {
    /**
     * Null at the start of each test, because JUnit makes a new instance for each test method.
     */
    private String me;

    private MyInfoActivity open() {
        // Reuses a login the test already made, so seeded data and the opened screen belong to the
        // same user.
        me = me != null ? me : loginAs("13800000001", "secret1");
        MyInfoActivity info = launch(MyInfoActivity.class);
        // The user id label equal to me is the sign that the details have loaded.
        await("the details", () -> me.equals(text(info, R.id.uncleId)));
        return info;
    }

    private JSONObject profile() throws Exception {
        // Posts to user/mySelf and returns its data object, from which callers read fields such as
        // user_sex.
        return JSON.parseObject(post(me, "user/mySelf/" + me)).getJSONObject("data");
    }

    private ShadowActivity.IntentForResult started(Activity from, int requestCode) {
        // Pops the next started-for-result entry and checks its request code before returning it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void showsDetails() throws Exception {
        me = loginAs("13800000001", "secret1");
        // Sex and signature are seeded, and a vehicle licence is submitted so that xsz reads under
        // review while jsz stays unverified.
        post(me, "user/editUserInfo/" + me, "editType", "sex", "editValue", "女");
        post(me, "user/editUserInfo/" + me, "editType", "intro", "editValue", "一路平安");
        submitTravel(me);
        MyInfoActivity info = open();
        // The nickname label shows the login number here, the same as the phone label.
        assertEquals("13800000001", text(info, R.id.nickName));
        assertEquals("13800000001", text(info, R.id.phoneNumber));
        assertEquals("女", text(info, R.id.sex_status));
        assertEquals("未认证", text(info, R.id.jsz_status));
        assertEquals("认证审核中", text(info, R.id.xsz_status));
        assertEquals("一路平安", text(info, R.id.introduce));
    }

    @Test
    public void avatarFromCameraOrGallery() throws Exception {
        MyInfoActivity info = open();
        click(info, R.id.imgSelect);
        click(info, R.id.pickfromLocal);
        // The gallery is started under code 2 without the TAKE extra, and the camera under code 1
        // with TAKE set to true.
        assertFalse(started(info, 2).intent.hasExtra("TAKE"));

        click(info, R.id.imgSelect);
        click(info, R.id.pickfromCamera);
        ShadowActivity.IntentForResult camera = takePhoto(info);
        assertEquals(1, camera.requestCode);
        assertTrue(camera.intent.getBooleanExtra("TAKE", false));
        // After the camera photo the avatar is saved, the screen finishes, and the stored image
        // URL must point at the server's image path.
        awaitText(info, "修改成功");
        assertTrue(info.isFinishing());
        assertTrue(profile().getString("user_img_url").startsWith("http://api.galvavo.com/img/"));
    }

    @Test
    public void sexSheet() throws Exception {
        me = loginAs("13800000001", "secret1");
        // With sex posted without a value, the sheet opens with the woman option tagged checked.
        post(me, "user/editUserInfo/" + me, "editType", "sex");
        MyInfoActivity info = open();
        click(info, R.id.sexSelect);
        assertEquals("checked", info.findViewById(R.id.woman_sex).getTag());
        click(info, R.id.man_sex);
        click(info, R.id.save);
        awaitText(info, "修改成功");
        assertTrue(info.isFinishing());
        assertEquals("男", profile().getString("user_sex"));
    }

    @Test
    public void birthdayPicker() throws Exception {
        MyInfoActivity info = open();
        click(info, R.id.birthdaySelect);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // Month 2 counts from 0, so it shows as 03; the date is saved at once, with no separate
        // save button.
        dialog.updateDate(2000, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2000-03-05", text(info, R.id.birthday));
        awaitText(info, "修改成功");
        assertEquals("2000-03-05", profile().getString("user_birthday"));
    }

    @Test
    public void nicknameAndSignatureScreens() {
        MyInfoActivity info = open();
        // Nickname uses request code 32 and signature 25; both edit screens use the
        // newIntroduceEdt field.
        edit(info, R.id.nickNameSelect, ModifyNickNameActivity.class, 32, "请填写昵称", "猫大叔", R.id.nickName);
        edit(info, R.id.introduceSelect, ModifyIntroduceActivity.class, 25, "请填写个人签名", "一路平安", R.id.introduce);
    }

    private void edit(MyInfoActivity info, int row, Class<? extends Activity> screen, int requestCode, String refusal,
                      String value, int label) {
        // The edit screen must open showing the current label. An empty value is refused with the
        // given message, while a real one finishes with RESULT_OK, and handing that back reloads
        // the profile.
        String before = text(info, label);
        click(info, row);
        Activity edit = picker(info, screen, requestCode);
        assertEquals(before, text(edit, R.id.newIntroduceEdt));
        type(edit, R.id.newIntroduceEdt, "");
        click(edit, R.id.right_action);
        awaitText(edit, refusal);
        type(edit, R.id.newIntroduceEdt, value);
        click(edit, R.id.right_action);
        await("the edit saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        returnResult(info, edit);
        await("the page reloaded", () -> value.equals(text(info, label)));
    }

    @Test
    public void licenceRowsOpenViewerWhenApproved() throws Exception {
        MyInfoActivity info = open();
        // Before approval, both rows start their forms for result under request code 25.
        click(info, R.id.jszSelect);
        assertEquals(MyJSZActivity.class.getName(), started(info, 25).intent.getComponent().getClassName());
        click(info, R.id.xszSelect);
        ShadowActivity.IntentForResult form = started(info, 25);
        assertEquals(MyXSZActivity.class.getName(), form.intent.getComponent().getClassName());

        post(me, "drive/addDrive", "drive_name", "张三", "drive_no", "330100199001010011", "drive_car_type", "C1");
        submitTravel(me);
        server.reviewDrive(me, true);
        server.reviewTravel(me, true);
        // A canceled result from the form still reloads the page, which then shows the approvals
        // just made on the server.
        shadowOf(info).receiveResult(form.intent, Activity.RESULT_CANCELED, null);
        await("the page reloaded", () -> "已认证".equals(text(info, R.id.xsz_status)));
        click(info, R.id.jszSelect);
        Intent viewer = shadowOf(info).getNextStartedActivity();
        assertEquals(MyJSZXSZBrowserActivity.class.getName(), viewer.getComponent().getClassName());
        // An approved row opens the viewer, with browser_type 1 for the driving licence and 2 for
        // the vehicle licence.
        assertEquals(1, viewer.getIntExtra("browser_type", 0));
        click(info, R.id.xszSelect);
        assertEquals(2, shadowOf(info).getNextStartedActivity().getIntExtra("browser_type", 0));
    }
}
