/*
 * Stand-in for Apache Cordova's CordovaWebView (org.apache.cordova), part of the app's own plain
 * plug-in host (see CordovaPlugin): an android.webkit.WebView with JavaScript on and the bridge
 * (CordovaBridge) added as window.cordovaNative, which the page's cordova.js calls.
 */
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebView {
    /** The name the bridge has in the page. */
    public static final String BRIDGE_NAME = "cordovaNative";

    private final WebView webView;
    private final CordovaBridge bridge;

    public CordovaWebView(Context context, CordovaInterface cordova) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        bridge = new CordovaBridge(this, cordova);
        webView.addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    public Context getContext() {
        return webView.getContext();
    }

    public WebView getView() {
        return webView;
    }

    public CordovaBridge getBridge() {
        return bridge;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void handlePause(boolean multitasking) {
        bridge.onPause(multitasking);
    }

    public void handleResume(boolean multitasking) {
        bridge.onResume(multitasking);
    }

    public void handleDestroy() {
        bridge.onDestroy();
        webView.destroy();
    }
}
