/*
 * Settings screen. It shows the masked stored phone number, routes row taps to the phone,
 * password, feedback and about screens or to cache clearing, syncs a message-push switch with the
 * server, and logs out. request reads the current push flag and sets the switch without firing its
 * listener, so only user toggles reach the user/notifySet endpoint. Logout calls user/quitSystem,
 * then clears the stored token, unbinds the account and opens WXEntryActivity. On success it also
 * finishes the running MainActivity; on failure it still performs the local logout.
 */
package com.galvavo.androidclient.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvavo.androidclient.MainActivity;
import com.galvavo.androidclient.MainApplication;
import com.galvavo.androidclient.R;
import com.galvavo.androidclient.bean.BaseBean;
import com.galvavo.androidclient.constant.DataRequest;
import com.galvavo.androidclient.my.ModifyPhoneActivity;
import com.galvavo.androidclient.resetpwd.ModifyPWDAcitivity;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.request.base.SLError;
import com.zalrafen.shanli.request.controller.RequestController;
import com.zalrafen.shanli.utils.CommonUtils;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.kyleduo.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 设置页
 */
public class SettingActivity extends UIActivity implements View.OnClickListener{

    /**
     * These clickable rows all share this activity as their listener and are told apart by view id
     * in onClick.
     */
    private View logOut,phoneView,resetPwdView,clearCacheView,feedbackView,aboutGalvaVoView;
    private TextView phoneTv;

    /**
     * Mirrors the server's push flag. request sets it silently, and each user toggle is sent to
     * the server.
     */
    private SwitchButton msgPushSwitch;

    @Override
    public int getContentViewId() {
        return R.layout.actvity_setting;
    }

    @Override
    public void findviews() {
        logOut = findViewById(R.id.logout);
        phoneTv = (TextView) findViewById(R.id.mobilenumber);
        phoneView = findViewById(R.id.phoneView);
        resetPwdView = findViewById(R.id.resetPwdView);
        clearCacheView = findViewById(R.id.clearCacheView);
        feedbackView = findViewById(R.id.feedbackView);
        aboutGalvaVoView = findViewById(R.id.aboutGalvaVoView);

        msgPushSwitch = (SwitchButton) findViewById(R.id.msgPushSwitch);
    }

    @Override
    public void setup() {

        // The number is read from preferences under user_mobile, with an empty default, and passed
        // through the masking helper before display.
        phoneTv.setText(CommonUtils.changeMobileNumberToShow(PreferenceUtil.getInstance().getStringValue("user_mobile","")));

        logOut.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        resetPwdView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        aboutGalvaVoView.setOnClickListener(this);

        msgPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The new state goes into the URL path as 1 or 0 after the user id, e.g.
                // user/notifySet/42/1 to switch on for user 42. The params carry only the
                // defaults.
                String userid = DataRequest.getRequestUserid();
                Map<String, String> params = DataRequest.getDefaultRequestMap();
                new RequestController<BaseBean>(SettingActivity.this, BaseBean.class){

                    @Override
                    public void onSuccess(BaseBean object) {
                        // On a reply that isn't OK, the switch stays where the user put it; only
                        // the message reports the failure.
                        if (object.isOk()) {
                            showInfoMsg("开关"+ (isChecked ? "打开" : "关闭")+"设置成功");
                        } else {
                            showInfoMsg("开关设置失败");
                        }
                    }

                    @Override
                    public void onFail(SLError error) {
                        showInfoMsg(error.getError_msg());
                    }
                }.executeStringRequest(DataRequest.getRequestUrl("user/notifySet/" + userid + "/" + (isChecked ? "1":"0")), 0, params);
            }
        });
    }

    @Override
    public void request() {
        // The reply is read as a raw String and parsed with fastjson, because the flag sits in the
        // data field rather than in a bean.
        String userid = DataRequest.getRequestUserid();
        Map<String, String> params = DataRequest.getDefaultRequestMap();
        new RequestController<String>(SettingActivity.this, String.class){

            @Override
            public void onSuccess(String object) {
                JSONObject json = JSON.parseObject(object);
                // Only code 1 is applied. A data value of "1" means on; any other value means off.
                if (json.getIntValue("code") == 1) {
                    // The NoEvent setter keeps the change listener from firing, so loading the
                    // flag does not send it straight back to notifySet.
                    msgPushSwitch.setCheckedImmediatelyNoEvent("1".equals(json.getString("data")));
                }
            }

            @Override
            public void onFail(SLError error) {
                // Only failures reach the user here; a successful reply sets the switch silently.
                showInfoMsg(error.getError_msg());
            }
        }.executeStringRequest(DataRequest.getRequestUrl("user/getOpenFlag/"+userid), 0, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phoneView :
                Intent phoneIntent = new Intent();
                phoneIntent.setClass(SettingActivity.this, ModifyPhoneActivity.class);
                startActivity(phoneIntent);
                break;
            case R.id.resetPwdView :
                // When the stored login_type is weixin, a message is shown and the password screen
                // is not opened.
                String type = PreferenceUtil.getInstance().getStringValue("login_type","");
                if("weixin".equals(type)){
                    showInfoMsg("微信登录模式下不支持密码修改");
                    return;
                }
                Intent pwdIntent = new Intent();
                pwdIntent.setClass(SettingActivity.this, ModifyPWDAcitivity.class);
                startActivity(pwdIntent);
                break;
            case R.id.clearCacheView :
                // Only the image loader's disk cache is cleared, and the message appears as soon
                // as that call returns.
                ImageLoader.getInstance().clearDiskCache();
                showInfoMsg("缓存清除完成");
                break;
            case R.id.feedbackView :
                Intent feedIntent = new Intent();
                feedIntent.setClass(SettingActivity.this, FeedBackActivity.class);
                startActivity(feedIntent);
                break;
            case R.id.aboutGalvaVoView :
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(SettingActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.logout:
                String userid = DataRequest.getRequestUserid();
                Map<String, String> params = DataRequest.getDefaultRequestMap();
                new RequestController<BaseBean>(this, BaseBean.class){

                    @Override
                    public void onSuccess(BaseBean object) {
                        if (object.isOk()) {
                            // The token is overwritten with an empty string rather than removed.
                            PreferenceUtil.getInstance().putStringValue("token", "");
                            MainApplication.unbindAccount();
                            Intent intent = new Intent();
                            intent.setClass(SettingActivity.this, WXEntryActivity.class);
                            startActivity(intent);
                            // Finishes the first listed activity whose simple class name matches
                            // MainActivity, then this screen. Other activities in the list are
                            // left running.
                            List<UIActivity> activityList = MainApplication.getInstance().getUIActivitys();
                            for(int i =0 ; i< activityList.size(); i++){
                                UIActivity uiActivity = activityList.get(i);
                                if(uiActivity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())){
                                    uiActivity.finish();
                                    break;
                                }
                            }
                            finish();
                        } else {
                            // A reply that isn't OK leaves the token and the account binding
                            // untouched, so the user stays logged in.
                            showInfoMsg(object.getError());
                        }
                    }

                    @Override
                    public void onFail(SLError error) {
                        showInfoMsg(error.getError_msg());
                        PreferenceUtil.getInstance().putStringValue("token", "");
                        MainApplication.unbindAccount();
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, WXEntryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }.executeStringRequest(DataRequest.getRequestUrl("user/quitSystem/" + userid), 0, params);
                break;
            default:
                break;
        }
    }
}
