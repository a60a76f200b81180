/*
 * Base screen for the app's activities: it sets the layout the subclass names, turns swipe-back
 * off, then runs the subclass hooks findviews, setupBaseUI, setup and request in that order. A
 * static counter shared by all instances goes up in onStart and down in onStop.
 */
package com.zalrafen.shanli.base;

import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public abstract class BaseActivity extends SwipeBackActivity {
    private static int activityCount = 0;
    private static boolean isAppForeground = true;
    public SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, so the subclass must build its own view.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }

        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts disabled, and a subclass can turn it on again after super.onCreate.
        setSwipeBackEnable(false);
        init();
    }

    private void init() {
        // The hooks run in a fixed order, so setupBaseUI and the later steps can use the views
        // found here.
        findviews();
        setupBaseUI();
        setup();
        request();
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityCount++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAppForeground = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityCount--;
        if (activityCount == 0) {
            isAppForeground = true;
        } else {
            isAppForeground = false;
        }
    }

    protected int getActivityCount() {
        return activityCount;
    }

    protected void resetisAppForeground() {
        isAppForeground = false;
    }

    public abstract int getContentViewId();

    public abstract void findviews();

    public abstract void setupBaseUI();

    public abstract void setup();

    public abstract void request();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
