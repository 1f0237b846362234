/*
 * Decides notch support from the system property ro.miui.notch, read through SystemProperties,
 * being "1". When supported, the height comes from NotchHeightHelper if the global setting
 * force_black is 1. Otherwise it comes from the framework dimen notch_height, falling back to
 * NotchHeightHelper when that resource is missing.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;
import com.zennotra.micshell.notch.helper.NotchHeightHelper;
import com.zennotra.micshell.notch.helper.SystemProperties;

/**
 * 小米刘海屏幕判断
 */
public class XiaomiNotchProvider extends BaseNotchProvider {

    private int getNotchHeightFromResources(Context context) {
        int ret = 0;
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // getIdentifier returns 0 for a missing dimen, which sends the lookup to the helper
        // instead.
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        } else
            ret = NotchHeightHelper.getNotchHeight(context);

        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isForceBlackEnabled(Context context) {
        // A missing setting reads as the default 0, so force_black counts as off.
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        if (!isNotchSupported(window))
            return 0;

        int ret = 0;
        if (window == null)
            return 0;
        Context context = window.getContext();

        if (isForceBlackEnabled(window.getContext()))
            ret = NotchHeightHelper.getNotchHeight(context);
        else
            ret = getNotchHeightFromResources(context);

        return ret;
    }

    /**
     * 判断小米是否为刘海屏幕
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean isNotchSupported(Window window) {
        // A null value, or any value other than "1", means unsupported; the window argument is not
        // consulted.
        return "1".equals(SystemProperties.getInstance().get("ro.miui.notch"));
    }
}
