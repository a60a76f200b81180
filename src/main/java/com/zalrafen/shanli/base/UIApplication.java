/*
 * Application subclass that exposes itself as a static singleton. It keeps a list of live
 * UIActivity instances in creation order, so the last entry is the most recently created one still
 * alive. Adding and removing both lock on mLock.
 */
package com.zalrafen.shanli.base;

import com.zalrafen.shanli.SLApplication;

import java.util.ArrayList;
import java.util.List;

public class UIApplication extends SLApplication {
    private static UIApplication instance = null;
    private String TAG = UIApplication.class.getSimpleName();
    private ArrayList<UIActivity> uiActivities = new ArrayList<>();
    private Object mLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static UIApplication getInstance() {
        return instance;
    }

    public void addUIActivity(UIActivity activity) {
        synchronized (mLock) {
            uiActivities.add(activity);
        }
    }

    public UIActivity getTopUIActivity() {
        return (uiActivities.size() > 0) ? uiActivities.get(uiActivities.size() - 1) : null;
    }

    public void removeActivity(UIActivity activity) {
        synchronized (mLock) {
            uiActivities.remove(activity);

        }
    }

    public List<UIActivity> getUIActivitys() {
        // Hands out the backing list itself, so callers see the registry directly and can change
        // it.
        return uiActivities;
    }

}
