package com.zennotra.micshell.notch.helper;

import android.content.Context;

public class NotchHeightHelper {

    /**
     * A notch is as high as the status bar beside it.
     */
    public static int getNotchHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
