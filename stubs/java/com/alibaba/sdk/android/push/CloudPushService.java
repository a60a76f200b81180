/*
 * Stand-in for Alibaba cloud push's CloudPushService (com.alibaba.sdk.android.push), which no
 * registry serves: a plain push service on this device. register gives the device an id (made
 * once, then kept in the app's preferences file "push") and succeeds; bindAccount and
 * unbindAccount keep the bound account and answer their callbacks. No message is ever pushed.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private final Context context;
    private String deviceId;
    private String account;

    public CloudPushService(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Context context, CommonCallback callback) {
        SharedPreferences preferences = this.context.getSharedPreferences("push", Context.MODE_PRIVATE);
        deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", deviceId).apply();
        }
        callback.onSuccess(deviceId);
    }

    /** The device's id, null until register. */
    public String getDeviceId() {
        return deviceId;
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        String unbound = account;
        account = null;
        callback.onSuccess(unbound);
    }
}
