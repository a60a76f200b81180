/*
 * Stand-in for Alibaba cloud push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk),
 * which no registry serves: makes the app's one CloudPushService.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
