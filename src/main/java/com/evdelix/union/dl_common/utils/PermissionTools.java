/*
 * A singleton that requests Android runtime permissions and routes each result back to a callback.
 * Every request method stores the activity and checks the current grants. It either calls
 * onPermissionSuccess at once, or it records the callback in mCallbacks under the request code and
 * starts the system request. The host must forward its onRequestPermissionsResult here. There, the
 * matching callback is fired once and then removed. Only one callback is kept per code, so a
 * second request with the same code, made before the first result arrives, replaces the earlier
 * callback.
 */
package com.evdelix.union.dl_common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.CompatibleAndroidxAndV4Utils;
import com.seldalor.union.b_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Profile: 请求权限
 */
public class PermissionTools {
    /**
     * Distinct request codes that let onRequestPermissionsResult tell the three request kinds
     * apart.
     */
    private static final int GPS_REQUEST_CODE = 5551;
    private static final int STORAGE_REQUEST_CODE = 5552;
    private static final int READ_PHONE_REQUEST_CODE = 5553;

    /**
     * Activity from the latest request call. It is needed later to recheck the storage grants, and
     * it signals that at least one request was made.
     */
    private Activity mActivity;
    /**
     * Pending callbacks keyed by request code, removed once they are fired.
     */
    private Map<Integer, IPermissionCallback> mCallbacks = new HashMap<>();

    private static PermissionTools mInstance;

    private PermissionTools() {
    }

    public static PermissionTools getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share a single instance.
        synchronized (PermissionTools.class) {
            if (mInstance == null) {
                mInstance = new PermissionTools();
            }
        }
        return mInstance;
    }

    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        this.mActivity = activity;
        if (!checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            requestPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_REQUEST_CODE, callback);
        } else {
            callback.onPermissionSuccess();
        }
    }

    public void requestStoragePermission(Activity activity, IPermissionCallback callback) {
        this.mActivity = activity;
        // Success is reported right away only when both storage permissions are already granted.
        // Otherwise both are requested together.
        if (checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            callback.onPermissionSuccess();
        } else {
            requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, STORAGE_REQUEST_CODE, callback);

        }
    }

    public void requestGpsPermission(Activity activity, IPermissionCallback callback) {
        this.mActivity = activity;
        if (checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            callback.onPermissionSuccess();
        } else {
            requestPermission(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    GPS_REQUEST_CODE, callback);
        }
    }

    /**
     * The callback is stored before the system request starts, so a result that arrives later can
     * find it.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode, IPermissionCallback callback) {
        mCallbacks.put(requestCode, callback);
        CompatibleAndroidxAndV4Utils.requestPermissions(activity, permissions, requestCode, callback);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        // Results are ignored if no request method has set mActivity on this instance.
        if (mActivity == null) {
            LogUtil.d("init no call, can not call onRequestPermissionsResult");
            return;
        }
        if (permissions == null || permissions.length == 0) {
            return;
        }
        IPermissionCallback callback;
        switch (requestCode) {
            case GPS_REQUEST_CODE:
                callback = mCallbacks.get(GPS_REQUEST_CODE);
                // Only the first grant result decides. For the location request the first entry is
                // ACCESS_COARSE_LOCATION, so coarse granted with fine denied still reports
                // success.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                        mCallbacks.remove(GPS_REQUEST_CODE);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionFail();
                        mCallbacks.remove(GPS_REQUEST_CODE);
                    }
                }
                break;
            case STORAGE_REQUEST_CODE:
                callback = mCallbacks.get(STORAGE_REQUEST_CODE);
                // The first entry here is WRITE_EXTERNAL_STORAGE, so its result alone decides
                // success or failure.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                        mCallbacks.remove(STORAGE_REQUEST_CODE);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionFail();
                        mCallbacks.remove(STORAGE_REQUEST_CODE);
                    }
                }
                break;

            case READ_PHONE_REQUEST_CODE:
                callback = mCallbacks.get(READ_PHONE_REQUEST_CODE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onPermissionSuccess();
                        mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionFail();
                        mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                    }
                }
                break;
            // An unrecognised code is matched by permission name instead. READ_PHONE_STATE uses
            // its own grant result at index i. Storage permissions instead recheck the live state
            // of both permissions with checkPermission. If both storage names appear, the callback
            // is removed on the first match, so the second match finds null and nothing fires
            // twice.
            default:
                for (int i = 0; i < permissions.length; i++) {
                    if (TextUtils.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)) {
                        callback = mCallbacks.get(READ_PHONE_REQUEST_CODE);
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (callback != null) {
                                callback.onPermissionSuccess();
                                mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                            }
                        } else {
                            if (callback != null) {
                                callback.onPermissionFail();
                                mCallbacks.remove(READ_PHONE_REQUEST_CODE);
                            }
                        }
                    } else if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || TextUtils.equals(permissions[i], Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        callback = mCallbacks.get(STORAGE_REQUEST_CODE);
                        if (checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (callback != null) {
                                callback.onPermissionSuccess();
                                mCallbacks.remove(STORAGE_REQUEST_CODE);
                            }
                        } else {
                            if (callback != null) {
                                callback.onPermissionFail();
                                mCallbacks.remove(STORAGE_REQUEST_CODE);
                            }
                        }
                    }
                }
                break;
        }

    }


    /**
     * 判定用户是否同意授予权限
     *
     * @param activity
     * @param permission
     * @return true 表示用户允许了该权限，false表示用户拒绝了该权限
     */
    public boolean checkPermission(Activity activity, String permission) {
        boolean result = false;

        // Delegates to CompatibleAndroidxAndV4Utils.checkSelfPermission and maps
        // PERMISSION_GRANTED to true and every other value to false.
        int permissionResult = CompatibleAndroidxAndV4Utils.checkSelfPermission(activity, permission);
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
