/*
 * Wraps a single SharedPreferences file named "dlhm" in private mode and caches it in a static
 * field after the first lookup. Each put method opens a fresh editor, writes one value and commits
 * it synchronously. The getters return "", 0 or false, or a caller's default, when a key is
 * absent.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceUtil
 */
public class PreferenceUtil {

    public static final String USER = "dlhm";
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            // Only the context from the very first call is used to open the file. Later calls
            // reuse the cached instance whatever context they pass.
            sharedPreferences = context.getSharedPreferences(USER, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }


    public static void putString(Context mContext, String key, String value) {

        SharedPreferences.Editor editor = getEditor(mContext);
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void putInt(Context mContext, String key, int value) {

        SharedPreferences.Editor editor = getEditor(mContext);
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putBoolean(Context mContext, String key, boolean value) {

        SharedPreferences.Editor editor = getEditor(mContext);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getString(Context mContext, String key) {
        // Reassigns the static field to the same cached instance. The missing-key default here is
        // "".
        sharedPreferences = getSharedPreferences(mContext);
        String value = sharedPreferences.getString(key, "");
        return value;
    }

    public static String getString(Context mContext, String key, String defVal) {
        sharedPreferences = getSharedPreferences(mContext);
        String value = sharedPreferences.getString(key, defVal);
        return value;
    }

    public static int getInt(Context mContext, String key) {
        sharedPreferences = getSharedPreferences(mContext);
        int value = sharedPreferences.getInt(key, 0);
        return value;
    }

    public static boolean getBoolean(Context mContext, String key) {
        sharedPreferences = getSharedPreferences(mContext);
        boolean value = sharedPreferences.getBoolean(key, false);
        return value;
    }

    /**
     * Unlike the overload above, the caller chooses the value returned when the key is missing.
     */
    public static boolean getBoolean(Context mContext, String key, boolean value) {
        sharedPreferences = getSharedPreferences(mContext);
        return sharedPreferences.getBoolean(key, value);
    }

    private static SharedPreferences.Editor getEditor(Context mContext) {
        return getSharedPreferences(mContext).edit();
    }
}
