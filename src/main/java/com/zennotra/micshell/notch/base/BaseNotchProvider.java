package com.zennotra.micshell.notch.base;

import android.app.Activity;
import android.view.Window;

/**
 * Measures the notch of one kind of device, in pixels; 0 where there is none.
 */
public abstract class BaseNotchProvider {
    public abstract int getNotchHeight(Activity activity, Window window);
}
