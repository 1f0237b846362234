package com.zennotra.micshell.notch;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import com.zennotra.micshell.notch.base.BaseNotchProvider;

/**
 * Android9 刘海屏幕判断
 */
public class DisplayCutoutInsetsProvider extends BaseNotchProvider {

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        int ret = 0;
        // Root insets are null until the decor view is attached, and zero is returned then.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets == null)
            return ret;
        DisplayCutout cutout = insets.getDisplayCutout();
        // Note: Must be called after the first layout pass, eg. in onWindowFocusChanged.
        // Before layout, the safe insets will be the same as the window insets!
        if (cutout != null && cutout.getBoundingRects() != null) {
            ret = cutout.getSafeInsetTop();

            // Defaults to the top inset; requested landscape uses the left inset and reverse
            // landscape the right one. Any other requested orientation, sensor ones included,
            // keeps the top inset.
            switch (activity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    ret = cutout.getSafeInsetLeft();
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    ret = cutout.getSafeInsetRight();
                    break;
            }
        }

        return ret;
    }
}
