/*
 * Loads the vendor class android.util.FtFeature by reflection and asks its isFeatureSupport method
 * about one feature flag. Only when the answer is true does it return the height computed by
 * NotchHeightHelper. The class and method are stored in fields, but they are looked up again on
 * every call.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;
import com.zennotra.micshell.notch.helper.NotchHeightHelper;

import java.lang.reflect.Method;

/**
 * Android刘海屏幕判断
 */
public class FtFeatureProvider extends BaseNotchProvider {

    private Class ftFeatureClass;
    private Method isFeatureSupportMethod;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        // A null window or an unsupported feature yields 0 before the helper is called.
        if (!isFeatureSupported(window))
            return 0;
        int ret = 0;
        ret = NotchHeightHelper.getNotchHeight(window.getContext());
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isFeatureSupported(Window window) {
        if (window == null) {
            return false;
        }
        ClassLoader cl = window.getContext().getClassLoader();
        boolean ret = false;
        try {
            ftFeatureClass = cl.loadClass("android.util.FtFeature");
            isFeatureSupportMethod = ftFeatureClass.getMethod("isFeatureSupport", int.class);
            // Any failure lands in the catch below and is reported as unsupported: a missing class
            // or method, a non-boolean result, or an error thrown inside the call.
            ret = (boolean) isFeatureSupportMethod.invoke(ftFeatureClass, 0x00000020);
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }
}
