/*
 * Last input step of the reset flow, which collects the new password twice. Once both entries
 * match and pass CommonUtils.checkPWD, it posts the password's MD5 hash to user/updatePwd,
 * together with the phone and verification code carried in the intent. An accepted reply opens
 * ResetCompleteActivity and closes this screen. A rejected or failed one shows an alert.
 */
package com.galvavo.androidclient.resetpwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.EncryptUtil;

import java.util.Map;

/**
 * 设置新密码
 * 
 */
public class ResetPwdStepThreeActivity extends UIActivity {

	private EditText pwd1,pwd2;
	private View right_action;
	
	/**
	 * These keys must equal the literals the code-entry step writes, phone and sms_code, or
	 * getStringExtra returns null for both.
	 */
	public static final String PHONE = "phone";
	public static final String SMS_CODE = "sms_code";
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_resetpwd_three;
	}

	@Override
	public void findviews() {
		right_action = findViewById(R.id.right_action);
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
	}

	@Override
	public void setup() {
		right_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = pwd1.getText().toString().trim();
				final String password2 = pwd2.getText().toString().trim();
				// Checks run in the order empty, mismatch, strength. A short pair that differs,
				// such as abc and abd, is reported as a mismatch before any length check.
				if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
					showInfoMsg("请填写登录密码");
				} else if (!password.equals(password2)) {
					showInfoMsg("两次密码不一致,请检查输入");
				} else if (!CommonUtils.checkPWD(password)) {
					showAlertMsg("密码至少为6位");
				} else {
					String mobile = getIntent().getStringExtra(PHONE);
					String code = getIntent().getStringExtra(SMS_CODE);
					Map<String, String> params = DataRequest
							.getDefaultRequestMap();
					params.put("mobile", mobile);
					params.put("code",code);
					// Only the hash is sent, the same way the change-password screen sends it.
					params.put("password",EncryptUtil.md5(password));
					RequestController<BaseBean> requestController = new RequestController<BaseBean>(
							ResetPwdStepThreeActivity.this, BaseBean.class) {
						@Override
						public void onSuccess(BaseBean object) {
							if (object.isOk()) {
								showInfoMsg("密码重置成功");
								Intent intent = new Intent();
								intent.setClass(ResetPwdStepThreeActivity.this,
										ResetCompleteActivity.class);
								startActivity(intent);
								finish();
							}else {
								// A rejected reply goes through onFail, so it shows the same alert
								// as a failed request, carrying the reply's error text.
								onFail(new SLError(SLError.REQUEST_ERROR,object.getError()));
							}
						}
						
						@Override
						public void onFail(SLError error) {
							showAlertMsg(error.getError_msg());
						}
					};
					requestController.executeStringRequest(DataRequest.getRequestUrl("user/updatePwd"), 0, params);
				}
			}
		});
	}

	@Override
	public void request() {
	}
	
}
