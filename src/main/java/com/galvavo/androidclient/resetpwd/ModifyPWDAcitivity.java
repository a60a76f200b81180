/*
 * Lets the signed-in user change their password. A click on the right action view checks the three
 * fields, compares the current password's MD5 hash with the one kept in preferences, and posts the
 * new hash with the stored mobile number to user/updatePwd. An accepted reply replaces the stored
 * hash and closes the screen. A failed or rejected reply shows an alert. setup relies on findviews
 * having already assigned the view fields.
 */
package com.galvavo.androidclient.resetpwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.EncryptUtil;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

public class ModifyPWDAcitivity extends UIActivity {
	
	private EditText pwd1,pwd2,pwd3;
	private View right_action;
	@Override
	public int getContentViewId() {
		return R.layout.activity_modify_pwd;
	}

	@Override
	public void findviews(){
		pwd1 = (EditText) findViewById(R.id.pwd1);
		pwd2 = (EditText) findViewById(R.id.pwd2);
		pwd3 = (EditText) findViewById(R.id.pwd3);
		
		right_action = findViewById(R.id.right_action);
	}
	
	@Override
	public void setup() {
		right_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String password = pwd1.getText().toString();
				final String newpassword = pwd2.getText().toString();
				String confirmpassword = pwd3.getText().toString();
				// Empty checks come first, so hashing and the request only run once all three
				// fields are filled. A blank repeat gets the same message as a blank new password.
				if (TextUtils.isEmpty(password)) {
					showAlertMsg("请输入当前登录密码");
				} else if (TextUtils.isEmpty(newpassword)
						|| TextUtils.isEmpty(confirmpassword)) {
					showAlertMsg("请输入新密码");
				} else {
					// Preferences keep only the MD5 hash under login_user_pwd, so the typed value
					// is hashed before it is compared.
					boolean checkPassword = EncryptUtil.md5(password).equals(
							PreferenceUtil.getInstance().getStringValue(
									"login_user_pwd", ""));
					if (!checkPassword) {
						showAlertMsg("当前登录密码不正确");
						return;
					}
					if (!newpassword.equals(confirmpassword)) {
						showAlertMsg("两次新密码输入不一致,请检查");
						return;
					} 
						// 请求修改密码
						Map<String, String> params = DataRequest
								.getDefaultRequestMap();
						// The account comes from the stored user_mobile value, not from a field on
						// this screen.
						params.put("mobile", PreferenceUtil
								.getInstance().getStringValue(
										"user_mobile", ""));
						params.put("code", "-1");
						params.put("password", EncryptUtil.md5(newpassword));
						RequestController<BaseBean> requestController = new RequestController<BaseBean>(
								ModifyPWDAcitivity.this, BaseBean.class) {
							@Override
							public void onSuccess(BaseBean object) {
								if (object.isOk()) {
									// Saving the new hash keeps this screen's current-password
									// check in line with the password the server now holds.
									PreferenceUtil
											.getInstance()
											.putStringValue(
													"login_user_pwd",
													EncryptUtil
															.md5(newpassword));
									showInfoMsg("密码重置成功");
									finish();
								} else {
									// A rejected reply is routed through onFail, so both failure
									// paths show one alert. Its text joins the reply's message and
									// error.
									onFail(new SLError(SLError.REQUEST_ERROR,
											object.getMessage()+object.getError()));
								}
							}

							@Override
							public void onFail(SLError error) {
								showAlertMsg(error.getError_msg());
							}
						};
						requestController.executeStringRequest(
								DataRequest.getRequestUrl("user/updatePwd"),
								0, params);

				}
			}
		});
	}

	@Override
	public void request() {

	}

}
