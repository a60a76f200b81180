/*
 * Part of the app's own plain stand-in for Apache Cordova's plug-in host (see CordovaPlugin): the
 * plugin registry and the JavaScript bridge. The plugins are the <feature> entries of
 * res/xml/config.xml, each naming its class in <param name="android-package" value="...">; one is
 * made when the page first calls it. The page's cordova.exec calls exec; each answer is one
 * evaluateJavascript call of cordova.callbackFromNative(callbackId, ok, message) on the main
 * thread. Plugins run on the main thread too.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CordovaBridge {
    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    CordovaBridge(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        readConfig(webView.getContext());
    }

    /**
     * A call of cordova.exec from the page: runs the service's plugin with the action and the
     * arguments (a JSON array).
     */
    @JavascriptInterface
    public void exec(final String service, final String action, final String callbackId, final String argsJson) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaBridge.this);
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("Class not found: " + service);
                    return;
                }
                try {
                    boolean known = plugin.execute(action, new JSONArray(argsJson), callbackContext);
                    if (!known && !callbackContext.isFinished()) {
                        callbackContext.error("Invalid action: " + action);
                    }
                } catch (JSONException e) {
                    callbackContext.error(e.getMessage());
                }
            }
        });
    }

    /**
     * The plugin of the service, made and initialised on its first use; null when config.xml
     * names no such service.
     */
    CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin == null && className != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("config.xml names " + className, e);
            }
            plugin.initialize(cordova, webView);
            plugin.pluginInitialize();
            plugins.put(service, plugin);
        }
        return plugin;
    }

    void sendResult(String callbackId, boolean ok, String message) {
        final String script = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + "," + message + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                webView.getView().evaluateJavascript(script, null);
            }
        });
    }

    void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void readConfig(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config", "xml", context.getPackageName());
        XmlResourceParser parser = resources.getXml(id);
        try {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("res/xml/config.xml", e);
        } finally {
            parser.close();
        }
    }
}
