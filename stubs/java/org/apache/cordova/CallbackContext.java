/*
 * Stand-in for Apache Cordova's CallbackContext (org.apache.cordova), part of the app's own plain
 * plug-in host (see CordovaPlugin): answers one call from the page, through the bridge.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaBridge bridge;
    private boolean finished;

    CallbackContext(String callbackId, CordovaBridge bridge) {
        this.callbackId = callbackId;
        this.bridge = bridge;
    }

    public String getCallbackId() {
        return callbackId;
    }

    boolean isFinished() {
        return finished;
    }

    public void success(JSONObject message) {
        finished = true;
        bridge.sendResult(callbackId, true, message.toString());
    }

    public void error(String message) {
        finished = true;
        bridge.sendResult(callbackId, false, JSONObject.quote(message));
    }
}
