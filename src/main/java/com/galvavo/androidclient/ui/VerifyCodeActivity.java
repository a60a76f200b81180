/*
 * Shows the phone number passed in by the caller and takes an SMS verification code, which goes
 * back to the calling activity through setResult once a non-empty code is entered.
 */
package com.galvavo.androidclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;

public class VerifyCodeActivity extends UIActivity {


    /**
     * Intent extra key for the phone number shown; if the extra is absent, the label is given
     * null.
     */
    public static final String REGISTER_PHONE = "register_phone";
    private TextView phoneNumber;
    private EditText userCodeEdt;
    private View complete;

    @Override
    public int getContentViewId() {
        return R.layout.activity_verifycode;
    }

    @Override
    public void findviews() {
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        userCodeEdt = (EditText) findViewById(R.id.userCodeEdt);
        complete = findViewById(R.id.complete);
    }

    @Override
    public void setup() {
        phoneNumber.setText(getIntent().getStringExtra(REGISTER_PHONE));
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = userCodeEdt.getText().toString();
                // An empty field keeps the screen open with a prompt. Any other text, spaces
                // included, is returned unchanged under sms_code with RESULT_OK.
                if (TextUtils.isEmpty(code)) {
                    showInfoMsg("请填写验证码");
                } else {
                    Intent data = new Intent();
                    data.putExtra("sms_code", code);
                    VerifyCodeActivity.this.setResult(Activity.RESULT_OK, data);
                    VerifyCodeActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void request() {

    }
}
