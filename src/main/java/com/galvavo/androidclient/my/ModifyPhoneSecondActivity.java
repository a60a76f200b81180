/*
 * Shows the new phone number passed in the launching Intent and, when complete is tapped with a
 * code entered, posts that number, the code and the user id to user/resetMobile. A response whose
 * isOk() is true reports success, returns RESULT_OK and finishes; any other response goes through
 * onFail and is shown as an alert.
 */
package com.galvavo.androidclient.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;

import java.util.Map;

/**
 * 手机号码修改验证码输入
 */
public class ModifyPhoneSecondActivity extends UIActivity {

	/**
	 * Intent extra key under which the caller supplies the new phone number; it is read here both
	 * for display and for the request.
	 */
	public static final String REGISTER_PHONE = "register_phone";

	private TextView phoneNumber;// 手机号码
	private EditText userCodeEdt;
	private View complete;

	@Override
	public int getContentViewId() {
		return R.layout.activity_modifyphone_second;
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
				// An empty code only shows a prompt, and no request is sent.
				if (TextUtils.isEmpty(code)) {
					showInfoMsg("请填写验证码");
				} else {
					String phone = getIntent()
							.getStringExtra(ModifyPhoneSecondActivity.REGISTER_PHONE);
					Map<String, String> params = DataRequest
							.getDefaultRequestMap();
					params.put("newMobile", phone);
					params.put("code", code);
					params.put("user_id", DataRequest.getRequestUserid());

					// Every form field is sent as a string pair in one request built from the
					// default request map.
					new RequestController<BaseBean>(
							ModifyPhoneSecondActivity.this, BaseBean.class) {

						@Override
						public void onSuccess(BaseBean object) {
							if (object.isOk()) {
								showInfoMsg("手机号码重置成功");
								setResult(RESULT_OK);
								finish();
							} else {
								// A response that is not ok reuses onFail with code -3, so server
								// refusals and transport errors are both shown through the same
								// alert.
								onFail(new SLError(-3, object.getError()));
							}
						}

						@Override
						public void onFail(SLError error) {
							showAlertMsg(error.getError_msg());
						}
					}.executeStringRequest(
							DataRequest.getRequestUrl("user/resetMobile"),
							0, params);
				}
			}
		});
	}

	@Override
	public void request() {
	}

}
