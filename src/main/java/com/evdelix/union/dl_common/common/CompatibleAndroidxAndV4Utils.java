package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.evdelix.union.dl_common.utils.IPermissionCallback;

/**
 * Runtime permission calls that need neither androidx nor the v4 support library.
 */
public class CompatibleAndroidxAndV4Utils {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /**
     * Before Android 6 permissions are granted at install, so the callback succeeds at once;
     * otherwise the result arrives in the activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, IPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionSuccess();
            return;
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
