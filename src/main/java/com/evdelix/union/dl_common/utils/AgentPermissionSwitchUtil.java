/*
 * Reads a JSON object from the asset file sdk_permission_switch.json and decides, for each device
 * identifier, whether the SDK may collect it. Each public method passes one fixed key to
 * keySwitch, logs the answer and returns it. A missing file, unparsable content or an absent key
 * all give true, so every switch is on unless the file sets it off. The file is read and parsed
 * again on every call, and no result is cached.
 */
package com.evdelix.union.dl_common.utils;

import android.content.Context;

import com.evdelix.union.dl_common.utils.DlUnionConstants.ServerParams;
import com.seldalor.union.b_common.common.AssetsUtil;
import com.seldalor.union.b_common.utils.LogUtil;

import org.json.JSONObject;

/**
 * Profile: 敏感字段发送管理
 */
public class AgentPermissionSwitchUtil {

    private static final String SDK_PERMISSION_SWITCH_FILE = "sdk_permission_switch.json";

    public static boolean imeiPermissionSwitch(Context context) {
        boolean imeiSwitch = keySwitch(context, "imei");
        LogUtil.d("imei:" + imeiSwitch);
        return imeiSwitch;
    }

    public static boolean sdcardPermissionSwitch(Context context) {
        boolean sdcardPermissionSwitch = keySwitch(context, "write_sdcard");
        LogUtil.d("write_sdcard:" + sdcardPermissionSwitch);
        return sdcardPermissionSwitch;
    }

    public static boolean cacheDeviceSwitch(Context context) {
        boolean sdcardPermissionSwitch = keySwitch(context, "cache_device");
        LogUtil.d("cacheDevice:" + sdcardPermissionSwitch);
        return sdcardPermissionSwitch;
    }

    public static boolean macSwitch(Context context) {
        boolean macPermissionSwitch = keySwitch(context, ServerParams.MAC);
        LogUtil.d(ServerParams.MAC+":" + macPermissionSwitch);
        return macPermissionSwitch;
    }

    public static boolean oaidSwitch(Context context){
        boolean oaidPermissionSwitch = keySwitch(context, ServerParams.OAID);
        LogUtil.d(ServerParams.OAID+":" + oaidPermissionSwitch);
        return oaidPermissionSwitch;
    }

    public static boolean androidIdSwitch(Context context){
        boolean oaidPermissionSwitch = keySwitch(context, ServerParams.ANDROID_ID);
        LogUtil.d(ServerParams.ANDROID_ID+":" + oaidPermissionSwitch);
        return oaidPermissionSwitch;
    }

    private static boolean keySwitch(Context context,String key){
        try {
            String sdkPermissionSwitchContent = AssetsUtil.readAssetsFile(context, SDK_PERMISSION_SWITCH_FILE);
            JSONObject sdkPermissionSwitch = new JSONObject(sdkPermissionSwitchContent);
            // A present key is read with optBoolean, which accepts true/false or the strings
            // "true"/"false" and gives false for anything else. For example {"imei":false} gives
            // false, {} gives true, and {"mac":"yes"} gives false.
            return sdkPermissionSwitch.has(key)?sdkPermissionSwitch.optBoolean(key):true;
        } catch (Exception e) {
            // Any failure to read or parse the asset lands here and falls through to the default
            // of true below.
            LogUtil.e("sdk permission switch exception and can ");
        }
        return true;
    }

}
