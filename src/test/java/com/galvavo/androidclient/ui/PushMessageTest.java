package com.galvavo.androidclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galvavo.androidclient.AppTestCase;
import com.galvavo.androidclient.R;

import org.junit.Test;

/**
 * The screen a push notification opens, with the title, content and time it carries.
 */
public class PushMessageTest extends AppTestCase {

    @Test
    public void showsPushedMessage() {
        Intent push = new Intent().putExtra("message_title", "系统通知").putExtra("message_content", "路况积分翻倍")
                .putExtra("message_time", "2017-05-01 08:00");
        PushMessageActivity screen = launch(push, PushMessageActivity.class);
        assertEquals("系统通知", text(screen, R.id.message_title));
        assertEquals("路况积分翻倍", text(screen, R.id.message_content));
        assertEquals("发布时间：2017-05-01 08:00", text(screen, R.id.message_time));

        // Without a time the screen shows the current one.
        screen = launch(new Intent().putExtra("message_title", "系统通知"), PushMessageActivity.class);
        assertTrue(text(screen, R.id.message_time).matches("发布时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
