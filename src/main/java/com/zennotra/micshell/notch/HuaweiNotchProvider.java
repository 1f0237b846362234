/*
 * Uses the Huawei class HwNotchSizeUtil, reached by reflection. Its hasNotchInScreen decides
 * whether there is a notch, and getNotchSize supplies the size, whose second element is returned
 * as the height. Every reflective failure is swallowed, so a device without the class reports no
 * notch and a height of 0.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;

import java.lang.reflect.Method;

/**
 * 华为刘海屏幕判断
 */
public class HuaweiNotchProvider extends BaseNotchProvider {

    private static final String TAG = "b";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        if (!isNotchSupported(window))
            return 0;
        // The {0, 0} default makes ret[1] read 0 when the reflective call fails.
        int[] ret = new int[]{0, 0};
        try {
            Class clz = window.getContext().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = clz.getMethod("getNotchSize");
            ret = (int[]) get.invoke(clz);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        // Index 1 of the returned array is the height; e.g. a result of {120, 80} yields 80.
        return ret[1];
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isNotchSupported(Window window) {
        // Stays false unless hasNotchInScreen completes and answers true.
        boolean ret = false;
        try {
            try {
                ClassLoader cl = window.getContext().getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.d(TAG, "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.d(TAG, "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.d(TAG, "hasNotchInScreen Exception");
            } finally {
                // Returning from finally discards any exception not caught above, including
                // Errors, so this method never throws.
                return ret;
            }
        } catch (Throwable throwable) {
            return ret;
        }
    }
}
