/*
 * Treats the device as notched when the package manager reports the system feature
 * com.oppo.feature.screen.heteromorphism, and then takes the height from NotchHeightHelper. A null
 * window or an absent feature gives a height of 0.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;
import com.zennotra.micshell.notch.helper.NotchHeightHelper;

/**
 * OPPO刘海屏幕判断
 */
public class OppoNotchProvider extends BaseNotchProvider {

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        if (!hasHeteromorphism(window))
            return 0;

        int ret = 0;
        ret = NotchHeightHelper.getNotchHeight(window.getContext());
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean hasHeteromorphism(Window window) {
        if (window == null) {
            return false;
        }
        return window.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
