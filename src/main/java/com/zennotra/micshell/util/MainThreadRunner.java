/*
 * Runs tasks on the main thread through one shared Handler bound to the main looper.
 */
package com.zennotra.micshell.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable r) {
        runOnMainThreadDelayed(r, 0);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delay) {
        // Runs inline only on the main thread with a zero delay; every other case is posted and
        // runs later.
        if (Looper.getMainLooper() == Looper.myLooper() && delay == 0) {
            r.run();
        } else {
            mainHandler.postDelayed(r, delay);
        }
    }
}
