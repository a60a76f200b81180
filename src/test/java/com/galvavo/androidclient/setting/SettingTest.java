/*
 * Robolectric tests of the settings screen against the stub server. They cover the masked phone
 * number, the push switch loaded from and saved to the server, cache clearing, the About version
 * label and logout. Logout is shown to clear the token, finish an open MainActivity and open
 * login. The feedback test checks that empty text is rejected, that a photo can be attached and
 * previewed, and that a feedback can then be submitted.
 */
package com.galvavo.androidclient.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.kyleduo.switchbutton.SwitchButton;
import com.zalrafen.shanli.utils.PreferenceUtil;

import org.junit.Test;

/**
 * The settings screen, About, Feedback and logout.
 */
public class SettingTest extends AppTestCase {

    @Test
    public void settings() {
        loginAs("13800138040", "secret1");
        SettingActivity setting = launch(SettingActivity.class);
        // The middle four digits of the logged-in number are masked.
        assertEquals("138****8040", text(setting, R.id.mobilenumber));
        SwitchButton push = (SwitchButton) setting.findViewById(R.id.msgPushSwitch);
        // The switch turns on only once the stored push flag has come back from the server.
        await("push flag", push::isChecked);
        push.performClick();
        awaitText(setting, "开关关闭设置成功");
        // Loading the flag sent nothing back.
        assertFalse(shows(setting, "开关打开设置成功"));

        click(setting, R.id.clearCacheView);
        awaitText(setting, "缓存清除完成");
        click(setting, R.id.aboutGalvaVoView);
        // About is reached through the settings row and shows the version string.
        assertEquals("版本号：1.0.32", text(next(setting, AboutActivity.class), R.id.app_version));
    }

    @Test
    public void logout() {
        loginAs("13800138041", "secret1");
        MainActivity main = launch(MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.logout);
        // Logout finishes the settings screen asynchronously, clears the stored token and also
        // finishes the MainActivity launched before it.
        await("logout", setting::isFinishing);
        assertEquals("", PreferenceUtil.getInstance().getStringValue("token", ""));
        assertTrue(main.isFinishing());
        next(setting, WXEntryActivity.class);
    }

    @Test
    public void feedbackWithPhoto() throws Exception {
        loginAs("13800138042", "secret1");
        SettingActivity setting = launch(SettingActivity.class);
        click(setting, R.id.feedbackView);
        FeedBackActivity feedback = next(setting, FeedBackActivity.class);
        click(feedback, R.id.submitView);
        awaitText(feedback, "请填写反馈内容");

        click(feedback, R.id.pickImg);
        // takePhoto stands in for the camera result; the picker view then shows the photo scaled
        // to 240 pixels wide.
        takePhoto(feedback);
        Bitmap shown = ((BitmapDrawable) ((ImageView) feedback.findViewById(R.id.pickImg)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());

        type(feedback, R.id.feedbackEdt, "定位不准");
        click(feedback, R.id.submitView);
        // The filled-in text, with the photo, is accepted; the screen then closes.
        awaitText(feedback, "反馈成功");
        assertTrue(feedback.isFinishing());
    }
}
