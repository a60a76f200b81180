/*
 * Shows the app's version name on the about screen by appending it to the text the layout already
 * puts in the version label.
 */
package com.galvavo.androidclient.setting;

import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;

/**
 * 关于页
 */
public class AboutActivity extends UIActivity{

    private TextView appVersionTv;

    @Override
    public int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void findviews() {
        appVersionTv = (TextView) findViewById(R.id.app_version);

    }

    @Override
    public void setup() {
        // The version is appended rather than set, so the label's layout text stays in front of
        // it.
        appVersionTv.setText(appVersionTv.getText().toString()+ CommonUtils.getAPPVersionName(this));
    }

    @Override
    public void request() {

    }
}
