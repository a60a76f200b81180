/*
 * Stand-in for Apache Cordova's CordovaInterface (org.apache.cordova), part of the app's own
 * plain plug-in host (see CordovaPlugin): what a plugin may ask of the screen hosting its page.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

    Activity getActivity();

    /** Threads for a plugin's background work. */
    ExecutorService getThreadPool();

    /** Starts the activity; its result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
