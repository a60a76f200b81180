/*
 * First step of changing the bound phone number: it shows the stored number, checks the new one
 * and asks the server to send an SMS to it. When the response code is "1" it opens
 * ModifyPhoneSecondActivity with the number, using request code 10. When that screen returns
 * RESULT_OK this one closes as well.
 */
package com.galvavo.androidclient.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends UIActivity {

	private TextView nowPhoneTv;
	private EditText newPhoneEdt;
	
	private View modify;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_modify_phone;
	}
	
	@Override
	public void findviews() { 
		nowPhoneTv = (TextView) findViewById(R.id.nowPhoneTv);
		newPhoneEdt = (EditText) findViewById(R.id.newPhoneEdt);

		modify = findViewById(R.id.modify);

	}
	
	@Override
	public void setup() {
		modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input and numbers that fail CommonUtils.isMobileNumber get an alert, and
				// no request is sent.
				final String phone = newPhoneEdt.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showAlertMsg("请输入手机号码");
				} else if (!CommonUtils.isMobileNumber(phone)) {
					showAlertMsg("请输入正确的手机号码");
				} else {
					// The number goes in the sms/send path, and the default params are sent along
					// with it.
					Map<String, String> params = DataRequest.getDefaultRequestMap();
					new RequestController<String>(ModifyPhoneActivity.this,
							String.class) {

						@Override
						public void onSuccess(String object) {
							// The response is read as raw JSON. A body that does not parse shows a
							// conversion-error message instead.
							try {

								JSONObject jsonObject = new JSONObject(object);
								if ("1".equals(jsonObject.optString("code"))) {
									Intent intent = new Intent();
									intent.putExtra("register_phone", phone);
									intent.setClass(ModifyPhoneActivity.this, ModifyPhoneSecondActivity.class);
									// Request code 10 links this launch to the check in
									// onActivityResult.
									startActivityForResult(intent, 10);
								} else {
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
					}.executeStringRequest(DataRequest.getRequestUrl("sms/send/" + phone),
							0, params);
				}
			}
		});
	}
	
	@Override
	public void request() {
		// The current number comes from the user_mobile preference, or is an empty string if none
		// is stored.
		nowPhoneTv.setText(PreferenceUtil.getInstance().getStringValue("user_mobile", ""));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10) {
			finish();
		}
	}
}
