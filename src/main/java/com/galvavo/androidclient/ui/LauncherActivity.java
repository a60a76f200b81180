/*
 * Shows a full-screen splash for two seconds, then routes the user. If the version_code stored in
 * preferences is lower than the app's current version code, it opens GuideActivity; otherwise it
 * opens GuideLoginActivity. Either way it finishes itself. onDestroy() cancels the timer so that
 * no route is taken after the activity is gone.
 */
package com.galvavo.androidclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;

public class LauncherActivity extends UIActivity {

	private CountDownTimer timer;
	
	/**
	 * 在 setContentView 之前设置 FLAG_FULLSCREEN，隐藏状态栏，不需要修改 Theme。
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_launcher;
	}

	@Override
	public void findviews() {
		
	}

	@Override
	public void setup() {
		setSwipeBackEnable(false);		
	}

	@Override
	public void request() {
		
		LOG.d("\n\n\nCatUncle", "onCreate...");				
		
		CommonUtils.printScreenProperty(LauncherActivity.this);
		

		// Waits 2000 ms; the 200 ms ticks are ignored because onTick is empty.
		timer = new CountDownTimer(2000, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				
				// 版本更新后先进入引导页，否则进入自动登录页
				int curVersionCode = CommonUtils.getAPPVersionCodeFromAPP(LauncherActivity.this);
				// A missing key reads as 0, so a first install goes to the guide. For example, a
				// stored 3 with a current 4 opens GuideActivity, while a stored 4 with a current 4
				// opens the auto-login splash.
				if(PreferenceUtil.getInstance().getIntegerValue("version_code", 0) < curVersionCode){
					
					Intent launcher = new Intent(LauncherActivity.this, GuideActivity.class);
					
					startActivity(launcher);
					
					finish();
				}
				else{
					Intent launcher = new Intent(LauncherActivity.this, GuideLoginActivity.class);
					
					startActivity(launcher);
					
					finish();
				}
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the pending onFinish, so nothing is started after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
