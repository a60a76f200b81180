/*
 * Shows a single pushed message whose title, content and time arrive as Intent extras under the
 * three public keys, with the current time filling in when no time is supplied.
 */
package com.galvavo.androidclient.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;

public class PushMessageActivity extends UIActivity {
    public static final String MESSAGE_TITLE = "message_title";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_TIME = "message_time";

    private TextView message_title;
    private TextView message_time;
    private TextView message_content;

    @Override
    public int getContentViewId() {
        return R.layout.activity_push_message;
    }

    @Override
    public void findviews() {
        LOG.d("PushMessageActivity","findviews");
        message_title = (TextView) findViewById(R.id.message_title);
        message_time = (TextView) findViewById(R.id.message_time);
        message_content = (TextView) findViewById(R.id.message_content);
    }

    @Override
    public void setup() {
        String title = getIntent().getStringExtra(MESSAGE_TITLE);
        String time = getIntent().getStringExtra(MESSAGE_TIME);
        // A missing or empty time extra falls back to CommonUtils.getNowTime(), so the label never
        // shows an empty time.
        if(TextUtils.isEmpty(time)){
            time = CommonUtils.getNowTime();
        }
        String content = getIntent().getStringExtra(MESSAGE_CONTENT);
        message_title.setText(title);
        // The label prefix is added here, so callers should pass only the bare time value in
        // MESSAGE_TIME.
        message_time.setText("发布时间："+time);
        message_content.setText(content);
    }

    @Override
    public void request() {

    }
}
