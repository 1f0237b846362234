/*
 * Builds a fresh map of device identifiers on every getExtraData call. It reads the context from
 * UnionSdkInfo, so initSdk must run first. IMEI and IMSI together, and the MAC address, go in only
 * when their switch allows; the Android id and Wi-Fi name are always added.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.evdelix.union.dl_common.utils.AgentPermissionSwitchUtil;
import com.evdelix.union.dl_common.utils.DeviceUtil;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ServerParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Device ids for reports, each read under its switch in sdk_permission_switch.json.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getExtraData() {
        Context context = UnionSdkInfo.getInstance().getContext();
        Map<String, String> data = new HashMap<>();
        if (AgentPermissionSwitchUtil.imeiPermissionSwitch(context)) {
            data.put(ServerParams.ANDROID_IMEI, DeviceUtil.getImei(context));
            data.put(ServerParams.IMSI, DeviceUtil.getImsi(context));
        }
        if (AgentPermissionSwitchUtil.macSwitch(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // On Android 6 and later this returns a fixed placeholder rather than the hardware
            // address.
            data.put(ServerParams.MAC, wifiManager.getConnectionInfo().getMacAddress());
        }
        data.put(ServerParams.ANDROID_ID, DeviceUtil.getAndroidId(context));
        data.put(ServerParams.WIFI_NAME, DeviceUtil.getWifiName(context));
        return data;
    }
}
