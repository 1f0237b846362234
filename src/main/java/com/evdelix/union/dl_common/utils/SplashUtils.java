package com.evdelix.union.dl_common.utils;

import android.content.Context;

/**
 * Whether the user agreement still has to be shown: until the user's consent is stored.
 */
public class SplashUtils {

    private static final String AGREEMENT_AGREED = "agreement_show_ed_and_agreed";

    public static boolean canShowAgreement(Context context) {
        return !PreferenceUtil.getBoolean(context, AGREEMENT_AGREED);
    }

    public static void agreementShowEdAndAgreed(Context context) {
        PreferenceUtil.putBoolean(context, AGREEMENT_AGREED, true);
    }
}
