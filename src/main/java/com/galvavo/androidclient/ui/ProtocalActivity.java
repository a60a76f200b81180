/*
 * Shows one of two fixed texts with a matching title, chosen in setup from the "protocal_type"
 * extra. setup writes to titleTv and contentTv, so findviews must have run first.
 */
package com.galvavo.androidclient.ui;

import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;

/**
 * 协议页: extra "protocal_type" "1" shows the software service agreement, "2" the privacy policy.
 */
public class ProtocalActivity extends UIActivity {
    private TextView titleTv;
    private TextView contentTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_protocal;
    }

    @Override
    public void findviews() {
        titleTv = (TextView) findViewById(R.id.title_bar_text);
        contentTv = (TextView) findViewById(R.id.protocal_content);
    }

    @Override
    public void setup() {
        // Any value other than "2", including a missing extra (getStringExtra gives null and
        // "2".equals(null) is false), shows the service agreement.
        if ("2".equals(getIntent().getStringExtra("protocal_type"))) {
            titleTv.setText("个人隐私协议");
            contentTv.setText("我们只收集提供服务所需的信息：手机号、昵称、头像、车辆与证件资料和您发布的路况。"
                    + "这些信息仅用于账号登录和本软件的各项服务，未经您同意不会提供给第三方。");
        } else {
            titleTv.setText("软件服务协议");
            contentTv.setText("注册并使用本软件即表示您同意本协议。请妥善保管您的账号和密码，"
                    + "发布的路况和评论须真实合法，不得侵害他人权益。违反本协议的内容可被删除。");
        }
    }

    /**
     * Nothing is fetched: both texts are built into the screen.
     */
    @Override
    public void request() {

    }
}
