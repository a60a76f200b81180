/*
 * Final screen of the password reset flow, opened by the step-three screen once the server accepts
 * the new password; tapping its right action view just closes it.
 */
package com.galvavo.androidclient.resetpwd;

import android.view.View;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;

/**
 * 密码重置完成
 * 
 */
public class ResetCompleteActivity extends UIActivity {

	private View right_action;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resetpwd_complete;
	}

	@Override
	public void findviews() {
		right_action = findViewById(R.id.right_action);
	}

	@Override
	public void setup() {
		right_action.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void request() {
	}

}
