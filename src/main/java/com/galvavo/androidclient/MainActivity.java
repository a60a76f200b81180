/*
 * Runs the main tabbed screen: a ViewPager filled by MainFragmentAdapter and switched by a
 * NavigationBar. Selecting the MY_POS page while logged out starts WXEntryActivity for a result.
 * onActivityResult closes that loop: after a login or settings result it reloads the "my" fragment
 * if a user is now logged in, or moves back to LUKUANG_POS if not. Every result first goes to the
 * static Cordova plugin hook, then is matched against the request codes below. The back key
 * finishes the activity only on a second press within two seconds.
 */
package com.galvavo.androidclient;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavo.androidclient.adapter.MainFragmentAdapter;
import com.galvavo.androidclient.constant.AppUtils;
import com.galvavo.androidclient.fragment.LuKuangFragment;
import com.galvavo.androidclient.ui.PublishLuKuangActivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.view.NavigationBar;

import org.apache.cordova.CordovaPlugin;

/**
 * 主页
 */
public class MainActivity extends UIActivity {
    private String TAG = MainActivity.class.getSimpleName();

    private ViewPager contentViewPager;
    private NavigationBar navigationBar;
    private MainFragmentAdapter mainAdapter;

    /**
     * These codes are passed to startActivityForResult and matched in onActivityResult; they must
     * differ from each other and from PublishLuKuangActivity.PUBLISH_LUKUANG_COMPLETED, since Java
     * rejects duplicate case labels.
     */
    public static final int INTENT_LOGIN_ACTIVITY_REQUEST_CODE = 0x0088;
    public static final int INTENT_SETTING_ACTIVITY_REQUEST_CODE = 0x0089;
    public static final int INTENT_REGISTER_ACTIVITY_REQUEST_CODE = 0x008A;
    public static final int INTENT_PUBLISH_LUKUANG_ACTIVITY_REQUEST_CODE = 0x008B;

    /**
     * Static hook assigned from outside this class; when non-null it gets every activity result
     * before the switch below runs, and nothing here clears it.
     */
    public static CordovaPlugin cordovaPluginCallback;

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void findviews() {
        contentViewPager = (ViewPager) findViewById(R.id.content_viewpager);
        mainAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        navigationBar = (NavigationBar) findViewById(R.id.navigationbar);
        // Keeps fragments up to three positions from the current page alive, so nearby tabs keep
        // their views and loaded data while the user swipes.
        contentViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void setup() {
        setSwipeBackEnable(false);
        contentViewPager.setAdapter(mainAdapter);
        navigationBar.setViewPager(contentViewPager);

        navigationBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the MY_POS page reacts: its title is reset from TITLES, and if no user is
                // logged in the login screen opens for a result, which onActivityResult then
                // handles.
                if (MainFragmentAdapter.MY_POS == position) {
                    TextView titleTextView = mainAdapter.getMyFragment().getTitleBarTextView();
                    if (null != titleTextView) {
                        titleTextView.setText(MainFragmentAdapter.TITLES[position]);
                    }
                    if (!AppUtils.isLogin()) {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(MainActivity.this, WXEntryActivity.class);
                        startActivityForResult(loginIntent, INTENT_LOGIN_ACTIVITY_REQUEST_CODE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void request() {
    }

    /**
     * Time in ms of the last back press that showed the toast; starting at 0 means the first press
     * always shows it, because the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: a press at t=10000 with exitTime 0 gives 10000 > 2000, so the toast shows
            // and exitTime becomes 10000; a press at 11500 gives 1500, so the app exits; a press
            // at 12500 instead would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出猫大叔", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        finish();
    }

    public void setUnReadCount(int unReadCount) {
        if (null != navigationBar) {
            // The unread count always goes on the tab at index 3; if navigationBar isn't set yet
            // (before findviews) or has no such tab, nothing changes.
            NavigationBar.NavigationTab mineTab = navigationBar.getChildNavigationTab(3);
            LOG.d("alvin", "setUnReadCount:" + unReadCount + "," + mineTab);
            if (null != mineTab) {
                mineTab.setCount(unReadCount);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.d(TAG, "onActivityResult:" + requestCode + "," + data);
        if (null != cordovaPluginCallback) {
            cordovaPluginCallback.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case INTENT_LOGIN_ACTIVITY_REQUEST_CODE:
            case INTENT_SETTING_ACTIVITY_REQUEST_CODE:
                // Only matters while the user is still on MY_POS: logged in means its data is
                // reloaded, logged out means the pager moves to LUKUANG_POS.
                if (MainFragmentAdapter.MY_POS == contentViewPager.getCurrentItem()) {
                    if (AppUtils.isLogin()) {
                        mainAdapter.getMyFragment().request();
                    } else {
                        contentViewPager.setCurrentItem(MainFragmentAdapter.LUKUANG_POS);
                    }
                }
                break;
            case INTENT_PUBLISH_LUKUANG_ACTIVITY_REQUEST_CODE: {
                // The publish screen opens only if the flow that returned this code left a user
                // logged in; otherwise the result is dropped.
                if (AppUtils.isLogin()) {
                    Intent intent = new Intent(this, PublishLuKuangActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case PublishLuKuangActivity.PUBLISH_LUKUANG_COMPLETED: {
                // The list refreshes only when the result intent exists and carries "refresh" set
                // to true; a missing intent or extra leaves it as is.
                if (data != null && data.getBooleanExtra("refresh", false)) {
                    LuKuangFragment luKuangFragment = mainAdapter.getLuKuangFragment();
                    if (luKuangFragment != null) {
                        luKuangFragment.refreshLoad();
                    }
                }
                break;
            }
        }
    }

}
