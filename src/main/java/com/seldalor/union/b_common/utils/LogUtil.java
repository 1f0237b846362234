/*
 * Static wrappers over android.util.Log that share one tag and one switch.
 */
package com.seldalor.union.b_common.utils;

import android.util.Log;

/**
 * SDK logging under one tag; enableLog / disableLog switch d, i and w. Errors are always logged.
 */
public class LogUtil {

    private static final String TAG = "UnionSDK";
    /**
     * On by default, so d, i and w print until disableLog runs.
     */
    private static boolean sEnabled = true;

    public static void enableLog() {
        sEnabled = true;
    }

    public static void disableLog() {
        sEnabled = false;
    }

    public static void d(String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into the text null instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (sEnabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
