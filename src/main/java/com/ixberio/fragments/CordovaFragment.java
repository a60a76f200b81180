package com.ixberio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvavo.androidclient.MainActivity;
import com.zalrafen.shanli.utils.LOG;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a Cordova page: the "url" argument, loaded in a CordovaWebView when the view is first
 * made. Its plugins (res/xml/config.xml) start activities through the host activity, so the host
 * sees the plain request code, and the host hands the result to the asking plugin through its
 * static cordovaPluginCallback field (MainActivity or CordovaFragmentActivity). On any other host
 * (my posts, favourites, a user page) they start through this fragment, which hands the result to
 * the asking plugin itself.
 */
public class CordovaFragment extends Fragment {
    private static final String TAG = CordovaFragment.class.getSimpleName();
    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private CordovaWebView cordovaWebView;
    /** A URL given to loadUrl before the web view was made. */
    private String pendingUrl;
    /** The plugin that started an activity through this fragment, waiting for its result. */
    private CordovaPlugin pluginForResult;

    private final CordovaInterface cordovaInterface = new CordovaInterface() {
        @Override
        public Activity getActivity() {
            return CordovaFragment.this.getActivity();
        }

        @Override
        public ExecutorService getThreadPool() {
            return THREAD_POOL;
        }

        @Override
        public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
            FragmentActivity host = CordovaFragment.this.getActivity();
            if (host instanceof MainActivity) {
                MainActivity.cordovaPluginCallback = plugin;
            } else if (host instanceof CordovaFragmentActivity) {
                CordovaFragmentActivity.cordovaPluginCallback = plugin;
            } else {
                pluginForResult = plugin;
                CordovaFragment.this.startActivityForResult(intent, requestCode);
                return;
            }
            host.startActivityForResult(intent, requestCode);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pluginForResult != null) {
            pluginForResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cordovaWebView == null) {
            cordovaWebView = new CordovaWebView(getActivity(), cordovaInterface);
            String url = pendingUrl != null ? pendingUrl : getArguments().getString(CordovaFragmentActivity.LOAD_URL);
            pendingUrl = null;
            LOG.d(TAG, "load " + url);
            cordovaWebView.loadUrl(url);
        } else if (cordovaWebView.getView().getParent() != null) {
            // The view is made again (a ViewPager page coming back): the same web view is shown.
            ((ViewGroup) cordovaWebView.getView().getParent()).removeView(cordovaWebView.getView());
        }
        return cordovaWebView.getView();
    }

    /**
     * Loads another page in this fragment's web view, or remembers it until the view is made.
     */
    public void loadUrl(String url) {
        LOG.d(TAG, "loadUrl " + url);
        if (cordovaWebView != null) {
            cordovaWebView.loadUrl(url);
        } else {
            pendingUrl = url;
        }
    }

    /** The web view with its bridge; null until the view is made. */
    public CordovaWebView getCordovaWebView() {
        return cordovaWebView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cordovaWebView != null) {
            cordovaWebView.handlePause(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cordovaWebView != null) {
            cordovaWebView.handleResume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cordovaWebView != null) {
            cordovaWebView.handleDestroy();
        }
    }
}
