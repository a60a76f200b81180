/*
 * Hosts a single CordovaFragment that shows a web page under a title bar. onCreate reads the
 * intent's "title" extra into the title text and passes its "url" extra to the fragment as an
 * argument before adding the fragment to the content container. Activity results are logged and
 * then passed to the static cordovaPluginCallback when one is set, so a plugin that starts another
 * activity receives the outcome through this activity.
 */
package com.ixberio.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.galvavo.androidclient.R;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.LOG;

import org.apache.cordova.CordovaPlugin;

/**
 * 展示H5页面
 */
public class CordovaFragmentActivity extends UIActivity {

	/**
	 * The layout is set directly in onCreate with setContentView, not through this id.
	 */
	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void setup() {
	}

	public CordovaFragment currentFragment;
    /**
     * Static, so it is shared by every instance of this activity and receives every forwarded
     * result until it is reassigned.
     */
    public static CordovaPlugin cordovaPluginCallback;
    
    /**
     * Each key serves twice: as an intent extra read in onCreate and, for LOAD_URL, as the
     * fragment argument key.
     */
    public static final String LOAD_URL = "url";
    public static final String TITLE = "title";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cordova_fragment_activity);
		// setContentView dropped the loading overlay that the base onCreate added
		setupBaseUI();
		
		// Android 5.0以上修改状态栏颜色的方式
		if (android.os.Build.VERSION.SDK_INT >= 21){
			Window window = getWindow();
			window.setStatusBarColor(Color.BLACK);
		}
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// getStringExtra returns null when the caller passed no title.
		TextView tv=(TextView)findViewById(R.id.title_bar_text);
		tv.setText(getIntent().getStringExtra(TITLE));
		
		currentFragment = new CordovaFragment();
		// The URL reaches the fragment only through this arguments bundle, under the same LOAD_URL
		// key.
		Bundle bd = new Bundle();
		bd.putString(LOAD_URL, getIntent().getStringExtra(LOAD_URL));
		currentFragment.setArguments(bd);
		
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, currentFragment);
        ft.commit();

	}

	@Override
	public void findviews() {
	}

	@Override
	public void request() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LOG.d(CordovaFragmentActivity.class.getSimpleName(), "onActivityResult:" + requestCode + "," + resultCode + "," + intent + "," + cordovaPluginCallback);
		// Results arriving while no plugin is registered are only logged.
		if(cordovaPluginCallback!=null){
			cordovaPluginCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}

}
