/*
 * Fallback provider for devices without a notch; it reports a height of 0 for every activity and
 * window.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;

/**
 * 没有刘海的设备
 */
public class NoNotchProvider extends BaseNotchProvider {
    @Override
    public int getNotchHeight(Activity activity, Window window) {
        return 0;
    }
}
