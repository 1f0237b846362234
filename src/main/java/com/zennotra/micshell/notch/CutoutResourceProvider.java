/*
 * Reports a notch height only when the framework string resource config_mainBuiltInDisplayCutout
 * exists and is non-empty. The height itself comes from NotchHeightHelper, using the window's
 * context. A null window, a missing resource or any exception counts as no cutout, so the height
 * falls back to 0.
 */
package com.zennotra.micshell.notch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Window;

import com.zennotra.micshell.notch.base.BaseNotchProvider;
import com.zennotra.micshell.notch.helper.NotchHeightHelper;

/**
 * Cutout 刘海屏幕判断
 */
public class CutoutResourceProvider extends BaseNotchProvider {

    @Override
    public int getNotchHeight(Activity activity, Window window) {
        // Without a cutout spec the helper is never consulted.
        if (!hasCutoutConfig(window))
            return 0;

        int ret = 0;
        ret = NotchHeightHelper.getNotchHeight(window.getContext());
        return ret;
    }

    public boolean hasCutoutConfig(Window window) {
        boolean ret = false;
        if (window == null)
            return false;
        Context context = window.getContext();
        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 for a missing framework resource, so getString is skipped
            // and spec stays null.
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resId > 0) {
                spec = res.getString(resId);
            }
            spec = TextUtils.isEmpty(spec) ? null : spec;
            // Null and empty specs both end as false.
            ret = spec != null && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
        }
        return ret;
    }
}
