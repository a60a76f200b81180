package com.zalrafen.shanli.utils;

import android.util.Log;

public class LOG {
    private static final String TAG = "shanli";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Prints to standard output, for messages meant to be read outside logcat.
     */
    public static void out(String tag, String msg) {
        System.out.println(tag + ": " + msg);
    }
}
