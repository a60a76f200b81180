/*
 * Gets one position fix through the AMap client in high-accuracy mode, started as soon as the
 * object is made, and reports it to a GpsLocationCallBack. The done flag turns later reports into
 * no-ops, and the client is stopped and destroyed before the callback runs.
 */
package com.galvavo.androidclient.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One AMap location fix, started on construction. Exactly one of callBack or onFail runs, once,
 * on the main thread.
 */
public class GpsLocation implements AMapLocationListener {
    private AMapLocationClient client;
    private GpsLocationCallBack callBack;
    private boolean done;

    public GpsLocation(Context context, GpsLocationCallBack callBack) {
        this.callBack = callBack;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        // The client gets the application context, so it holds no reference to the calling screen.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        if (done) {
            return;
        }
        // Set before posting, so a second report that arrives before the posted work runs is
        // dropped too.
        done = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                client.stopLocation();
                client.onDestroy();
                // Error code 0 counts as a fix; a null location or any other code goes to onFail.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    callBack.callBack(aMapLocation);
                } else {
                    callBack.onFail();
                }
            }
        });
    }

    public interface GpsLocationCallBack {
        void callBack(AMapLocation aMapLocation);

        void onFail();
    }
}
