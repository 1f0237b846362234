/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.5 gives
 * 10*1.5+0.5=15.5, which truncates to 15 px.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
