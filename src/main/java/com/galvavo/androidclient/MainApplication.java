/*
 * Sets up app-wide services when the app starts, but only in the main process, which it finds by
 * matching this pid against the running-process list. There it configures the single-image picker,
 * registers with the cloud push SDK and listens on a local broadcast that forces a re-login. The
 * push service handle is static, so bindAccount and unbindAccount do nothing, and getPushDeviceId
 * returns "null", until initCloudChannel has run. A re-login broadcast clears the saved token and,
 * unless the login screen is on top, unbinds the push account and shows a retry dialog.
 */
package com.galvavo.androidclient;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galvavo.androidclient.widget.LoginRetryDialog;
import com.galvavo.androidclient.widget.PickImageShow;
import com.galvavo.androidclient.wxapi.WXEntryActivity;
import com.zalrafen.shanli.base.UIActivity;
import com.zalrafen.shanli.base.UIApplication;
import com.zalrafen.shanli.utils.LOG;
import com.zalrafen.shanli.utils.PreferenceUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;

import java.util.Iterator;
import java.util.List;

public class MainApplication extends UIApplication {
    private final static String TAG = MainApplication.class.getSimpleName();

    /**
     * Assigned only in initCloudChannel, so in any other process it stays null and the static
     * helpers below skip every push call.
     */
    private static CloudPushService pushService;

    private LoginRetryDialog loginRetryDialog;


    /**
     * Shared by bindAccount and unbindAccount; it only logs, so callers never learn whether a bind
     * or unbind failed.
     */
    private static CommonCallback commonCallback = new CommonCallback() {
        @Override
        public void onSuccess(String s) {
            LOG.d(TAG, "commonCallback onSuccess:" + s);
        }

        @Override
        public void onFailed(String s, String s1) {
            LOG.d(TAG, "commonCallback onFailed:" + s + "," + s1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getAppProcName(this);
        // Any other name skips all setup and only logs, including the empty string getAppProcName
        // returns when the lookup fails.
        if ("com.galvavo.androidclient".equals(processName)) {


            initPickImage();

            //阿里推送
            initCloudChannel(this);

            // Created before the receiver is registered, because the receiver shows this dialog
            // only when it is non-null.
            loginRetryDialog = new LoginRetryDialog(this);
            setRetryLoginBroadcastReceiver();
        } else {
            LOG.d(TAG, "other process");
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.galvavo.retry.login")) {
                LOG.d(TAG, "broadcastReceiver com.galvavo.retry.login:" + intent.toString());
                // The token is cleared before the top-activity check, so it is emptied even when
                // the dialog is not shown.
                PreferenceUtil.getInstance().putStringValue("token", "");

                UIActivity uiActivity = getInstance().getTopUIActivity();
                // The login page is detected by comparing simple class names; a null top activity
                // counts as not being the login page, so the push account is still unbound and the
                // dialog shown.
                boolean isLoginPage = uiActivity != null && WXEntryActivity.class.getSimpleName().equals(uiActivity.getClass().getSimpleName());
                if (!isLoginPage && null != loginRetryDialog) {
                    unbindAccount();
                    loginRetryDialog.show();
                }
            }
        }
    };

    public void setRetryLoginBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvavo.retry.login");
        // The receiver is registered once, from onCreate in the main process, and listens only for
        // the retry-login action sent inside the app, so other apps cannot trigger it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void initPickImage() {
        // ImagePicker is a shared instance, so these settings apply to every picker opened
        // anywhere in the app; by the values passed, the camera entry and cropping are turned off,
        // one image may be picked, and the crop frame (240x360) and output size (360x240) have
        // their axes swapped.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickImageShow());   //设置图片加载器
        imagePicker.setShowCamera(false);                  //显示拍照按钮
        imagePicker.setCrop(false);                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);               //是否按矩形区域保存
        imagePicker.setSelectLimit(1);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(240);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(360);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(360);                   //保存文件的宽度。单位像素
        imagePicker.setOutPutY(240);                  //保存文件的高度。单位像素
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        Log.d(TAG, "initCloudChannel");
        // init must run before getCloudPushService; register is asynchronous, and its callbacks
        // run later.
        PushServiceFactory.init(applicationContext);
        pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Both outcomes only log. pushService stays assigned after a failed registration,
                // so later calls such as getPushDeviceId still go through it.
                Log.d(TAG, "init cloudchannel success:" + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage + "," + pushService.getDeviceId());
            }
        });
    }

    /**
     * 获取数据请求设备标识
     */
    public static String getPushDeviceId() {
        // Returns the four-character string "null", not a null reference, when push was never set
        // up, so callers always get a non-null String.
        String deviceId = "null";
        if (null != pushService) {
            deviceId = pushService.getDeviceId();
        }
        LOG.d("BaseController", "getDeviceId:" + deviceId);
        return deviceId;
    }

    public static void bindAccount(String userId) {
        if (null != pushService) {
            // The previous account is unbound before userId is bound; both calls are asynchronous
            // and report only through commonCallback, so nothing here waits for the unbind to
            // finish.
            unbindAccount();
            LOG.d(TAG, "bindAccount :" + userId);
            pushService.bindAccount(userId, commonCallback);
        }
    }

    public static void unbindAccount() {
        if (null != pushService) {
            LOG.d(TAG, "unbindAccount ");
            pushService.unbindAccount(commonCallback);
        }

    }

    /**
     * Scans ActivityManager's running processes for the entry whose pid equals this process's pid
     * and returns its name; a null list or no match gives "".
     */
    public static String getAppProcName(Context ctx) {
        String processName = "";
        int pid;
        pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ps = mActivityManager
                .getRunningAppProcesses();

        if (ps == null) {
            return processName;
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> i = ps.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = (i
                        .next());
                // The first entry with a matching pid wins and its name is returned at once.
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    String[] packageNames = appProcess.pkgList;
                    for(String packageName:packageNames){
                    }

                    return processName;
                }
            }
        }

        return processName;
    }

}
