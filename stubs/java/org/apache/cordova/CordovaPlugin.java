/*
 * Stand-in for Apache Cordova's CordovaPlugin (org.apache.cordova). The Cordova that registries
 * serve (10.x) needs AndroidX host activities and this app's are support-library ones, so the
 * plug-in host is this small one of our own: only the members the app's plugin and
 * CordovaFragment use. The bridge (CordovaBridge) makes a plugin when a page first calls it,
 * then calls initialize and pluginInitialize; execute gets the page's calls.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    protected void pluginInitialize() {
    }

    /**
     * A call from the page. Returns whether the action is known; for an unknown one the bridge
     * answers the page with an error, unless the plugin answered already.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    /** The result of an activity the plugin started through CordovaInterface, handed on by the host. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
