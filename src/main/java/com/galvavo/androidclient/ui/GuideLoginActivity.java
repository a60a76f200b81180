/*
 * Shows a full-screen splash for three seconds, then tries to log in silently with a saved mobile
 * number and password. It only tries when a token is also saved. On a successful response it
 * stores the returned profile and the new token in preferences, binds the user id through
 * MainApplication and opens MainActivity. Any other outcome opens WXEntryActivity. The timer is
 * the only shared state: request() creates and starts it, and onDestroy() cancels it. Both routes
 * finish this activity, so pressing back does not return to the splash.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.MainApplication;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.LoginBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;

import java.util.Map;

public class GuideLoginActivity extends UIActivity {

	/**
	 * Created in request() and cancelled in onDestroy(), so onFinish() cannot start a login or
	 * open a screen after this activity is gone.
	 */
	private CountDownTimer timer;

	/** 
	 * 在 setContentView 之前设置 FLAG_FULLSCREEN，隐藏状态栏，不需要修改 Theme。
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_guide_login;
	}

	@Override
	public void findviews() {

	}

	@Override
	public void setup() {
	}

	@Override
	public void request() {

		// 延时后用已保存的账号自动登录，失败则进入登录页
		timer = new CountDownTimer(DateUtils.SECOND_IN_MILLIS * 3,
				200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				String userid = PreferenceUtil.getInstance().getStringValue(
						"login_user_id", "");
				String userpwd = PreferenceUtil.getInstance().getStringValue(
						"login_user_pwd", "");
				String token =  PreferenceUtil.getInstance().getStringValue("token", "");
				// The token is only checked for presence and is not sent; the request carries the
				// mobile and password. If any of the three values is empty, the code skips the
				// network and goes straight to the login screen.
				if (!TextUtils.isEmpty(userid)
						&& !TextUtils.isEmpty(userpwd) 
						&& !TextUtils.isEmpty(token)) {

					// Starts from the shared default parameter map, then adds the credentials and
					// the push device id.
					Map<String, String> params = DataRequest.getDefaultRequestMap();
					params.put("mobile", userid);
					params.put("password", userpwd);
					params.put("device_id", MainApplication
							.getPushDeviceId());
					RequestController<LoginBean> controller = new RequestController<LoginBean>(
							GuideLoginActivity.this, LoginBean.class) {

						@Override
						public void onSuccess(LoginBean object) {
							LOG.d("alvin", "Login onSuccess:"
									+ object);

							// A null response or one that is not ok is handled like a network
							// failure and sends the user to the login screen.
							if (object != null && object.isOk()) {
								// Copies the returned profile into preferences and replaces the
								// old token with the new one. This happens before enterMain(), so
								// the main screen reads the fresh values.
								PreferenceUtil.getInstance().putStringValue(
										"user_id",
										object.getData().getUser_id());
								PreferenceUtil.getInstance().putStringValue(
										"user_score",
										object.getData().getUser_score());
								PreferenceUtil.getInstance().putStringValue(
										"user_sex",
										object.getData().getUser_sex());
								PreferenceUtil.getInstance().putStringValue(
										"user_mobile",
										object.getData().getUser_mobile());
								PreferenceUtil.getInstance().putStringValue(
										"user_img_url",
										object.getData().getUser_img_url());
								PreferenceUtil.getInstance().putStringValue(
										"user_intro",
										object.getData().getUser_intro());
								PreferenceUtil.getInstance().putStringValue(
										"user_name",
										object.getData().getUser_name());
								PreferenceUtil.getInstance()
										.putStringValue(
												"token",
												object.getData().getToken());

								MainApplication.bindAccount(object.getData()
										.getUser_id());

								enterMain();
							} else {
								enterLogin();
							}

						}

						@Override
						public void onFail(SLError error) {
							enterLogin();
						}
					};

					// The second argument, 0, is the request method code, which the code marks as
					// GET.
					controller.executeJsonObjectRequest(
							DataRequest.getRequestUrl("user/login"), 0, // GET
							params);

				} else {
					enterLogin();
				}

			}
		};
		
		timer.start();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * finish() takes the splash off the back stack once the main screen is started.
	 */
	private void enterMain() {
		Intent launcher = new Intent(GuideLoginActivity.this, MainActivity.class);
		startActivity(launcher);
		finish();
	}
	
	/**
	 * Opens WXEntryActivity as the login screen and finishes this one, just as enterMain() does.
	 */
	private void enterLogin() {
		Intent launcher = new Intent(GuideLoginActivity.this, WXEntryActivity.class);
		startActivity(launcher);
		finish();
	}
}
