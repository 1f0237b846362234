/*
 * Reads typed values from the app's manifest meta-data. The Bundle is loaded once through
 * PackageManager and cached in a static field for all later lookups.
 */
package com.zennotra.micshell.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    private static Bundle metaData;

    private static Bundle loadMetaData(Context context) {
        // If the earlier lookup failed, metaData is still null and this call tries again.
        if (metaData != null) {
            return metaData;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static boolean getBooleanMeta(Context context, String key) {
        Object metaValue = getMetaValue(context, key);
        if (metaValue != null) {
            // The value must be stored as a boolean, or this cast throws ClassCastException; a
            // missing key gives false.
            return (Boolean) metaValue;
        }
        return false;
    }

    public static String getStringMeta(Context context, String key) {
        Object metaValue = getMetaValue(context, key);
        if (metaValue != null) {
            // Values that are not strings, such as numbers, come back as their text form; a
            // missing key gives null.
            return String.valueOf(metaValue);
        }
        return null;
    }

    private static Object getMetaValue(Context context, String key) {
        Bundle bundle = loadMetaData(context);
        if (bundle != null) {
            return bundle.get(key);
        }
        return null;
    }
}
