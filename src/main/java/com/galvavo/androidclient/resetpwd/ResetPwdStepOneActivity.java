/*
 * First step of the password reset flow. A click on the right action view trims the typed phone
 * number and shows a message unless CommonUtils accepts it as a mobile number. Otherwise it hands
 * the number to the verification-code step as the phone extra.
 */
package com.galvavo.androidclient.resetpwd;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;

/**
 * 输入手机号码
 * 
 */
public class ResetPwdStepOneActivity extends UIActivity {

	private View right_action;
	private EditText useridEdt;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resetpwd_one;
	}

	@Override
	public void findviews() {
		right_action = findViewById(R.id.right_action);
		useridEdt = (EditText) findViewById(R.id.useridEdt);
	}

	@Override
	public void setup() {
		right_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phont = useridEdt.getText().toString().trim();
				if (!CommonUtils.isMobileNumber(phont)) {
					showInfoMsg("请输入正确的手机号");
				}else {
					Intent intent = new Intent();
					intent.setClass(ResetPwdStepOneActivity.this,
							ResetPwdStepTwoActivity.class);
					intent.putExtra("phone", phont);
					startActivity(intent);
					// Finishing removes this screen, so going back from the code step does not
					// return here.
					finish();
				}
			}
		});
	}

	@Override
	public void request() {
	}
	
}
