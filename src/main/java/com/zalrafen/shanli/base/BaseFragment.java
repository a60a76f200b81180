/*
 * Base fragment that inflates the subclass's layout. Once the host activity is created, it runs
 * findviews, setupBaseUI, setup and request in that order, as BaseActivity does.
 */
package com.zalrafen.shanli.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With id 0 nothing is inflated, rootView stays null and the base Fragment decides the
        // view.
        if (getContentViewId() != 0) {
            rootView = inflater.inflate(getContentViewId(), container, false);
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so rootView is already set here whenever a layout id was
        // given.
        findviews();
        setupBaseUI();
        setup();
        request();
    }

    public abstract int getContentViewId();

    public abstract void findviews();

    public abstract void setupBaseUI();

    public abstract void setup();

    public abstract void request();

}
