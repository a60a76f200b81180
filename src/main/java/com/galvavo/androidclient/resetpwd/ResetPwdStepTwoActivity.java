/*
 * Second step of the reset flow. request asks the server to send a verification code to the phone
 * passed from step one. The click handler forwards the typed code with that phone to the
 * new-password step. The code is not compared with anything on this screen; step three sends it
 * along with the new password. request builds its URL from phone, which setup reads from the
 * intent, so it needs setup to have run first.
 */
package com.galvavo.androidclient.resetpwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码输入
 * 
 */
public class ResetPwdStepTwoActivity extends UIActivity {
	private View right_action;
	private EditText useridEdt;
	
	private String responsesmsCode;
	
	private String phone;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resetpwd_two;
	}

	@Override
	public void findviews() {
		right_action = findViewById(R.id.right_action);
		useridEdt = (EditText) findViewById(R.id.useridEdt);
	}

	@Override
	public void setup() {
		phone = getIntent().getStringExtra("phone");
		
		right_action.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String code = useridEdt.getText().toString().trim();
				// Only emptiness is checked; any non-blank text is accepted and passed on.
				if (TextUtils.isEmpty(code)) {
					showAlertMsg("请填写验证码");
				}else {
					Intent intent = new Intent();
					intent.setClass(ResetPwdStepTwoActivity.this, ResetPwdStepThreeActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("sms_code", code);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	public void request() {
		Map<String, String> params = DataRequest.getDefaultRequestMap();
		// The reply is taken as a raw string and parsed as JSON here. A code field equal to the
		// string 1 counts as success, and anything else shows the reply's error field.
		RequestController<String> smsController = new RequestController<String>(
				this, String.class) {
			@Override
			public void onSuccess(String object) {
				try {
					JSONObject jsonObject = new JSONObject(object);
					if ("1".equals(jsonObject.optString("code"))) {
						responsesmsCode = "12345";
					}else {
						showInfoMsg(jsonObject.optString("error"));
					}
				} catch (JSONException e) {
					showInfoMsg("数据转换异常");
				}
			}

			@Override
			public void onFail(SLError error) {
				showAlertMsg(error.getError_msg());
			}
		};
		
		// The phone number is appended to the path, so a number 13800000000 gives
		// sms/send/13800000000.
		smsController.executeStringRequest(DataRequest.getRequestUrl("sms/send/"+phone),
				0, params);
	}
	
}
