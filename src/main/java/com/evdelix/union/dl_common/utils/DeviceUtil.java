/*
 * Static helpers that read device, SIM and Wi-Fi identifiers from Android system services. The
 * telephony readers first check READ_PHONE_STATE. Most of them return "0" when it is denied and ""
 * when the read is skipped or throws, so callers can tell the two cases apart; getImsi returns ""
 * in both. Several reads are skipped when needAdapterAndroidQ is true. getAndroidId also consults
 * AgentPermissionSwitchUtil and SplashUtils before reading.
 */
package com.evdelix.union.dl_common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evdelix.union.dl_common.common.CompatibleAndroidxAndV4Utils;
import com.seldalor.union.b_common.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Device
 */
public class DeviceUtil {
    /**
     * True only when both the app's target SDK and the running device are above P (API 28). For
     * example, target 29 on an API 30 device gives true, and target 28 on the same device gives
     * false.
     */
    public static boolean needAdapterAndroidQ(Context context){
        return context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P &&
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static String getUserAgent(Context context) {
        return "";
    }

    public static String getSimSerialNumber(Context context) {
        String simSerialNumber = "";
        if (CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try{
                if(!DeviceUtil.needAdapterAndroidQ(context)){
                    LogUtil.e("getSimSerialNumber!");
                    // Objects.toString with a "" fallback turns a null serial into "" instead of
                    // the text "null".
                    simSerialNumber += Objects.toString(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(), "");
                }
            }catch (Exception e){

            }
        } else {
            // "0" marks a missing READ_PHONE_STATE grant, distinct from the "" returned when the
            // read is skipped or fails.
            simSerialNumber = "0";
        }
        return simSerialNumber;
    }

    public static String getAndroidId(Context context) {
        // Returns "" only when the android_id switch is off and SplashUtils.canShowAgreement is
        // also true. If either condition fails, the ID is read from Settings.Secure.
        if(!AgentPermissionSwitchUtil.androidIdSwitch(context)&&SplashUtils.canShowAgreement(context)){
            return "";
        }
        LogUtil.e("getAndroidId!");
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getWifiName(Context context) {
        String wifiName = "";
        // The Wi-Fi service is taken from the application context rather than the passed context.
        WifiManager wifiManager = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                wifiName += info.getSSID();
                // Strips the surrounding double quotes that the platform puts around SSIDs, so
                // "\"HomeNet\"" becomes HomeNet. The length check keeps a value that is only two
                // characters long unchanged.
                if (!TextUtils.isEmpty(wifiName)
                        && wifiName.length() > 2
                        && wifiName.charAt(0) == '\"'
                        && wifiName.charAt(wifiName.length() - 1) == '\"') {
                    wifiName = wifiName.substring(1, wifiName.length() - 1);
                }
            }
        }
        return wifiName;
    }

    public static String getImsi(Context context) {
        if (CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try{
                if(!DeviceUtil.needAdapterAndroidQ(context)){
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    LogUtil.e("getImsi!");
                    // Unlike the other telephony readers, a denied permission also returns "" here
                    // rather than "0".
                    return telephonyManager.getSubscriberId();
                }
            }catch (Exception e){
                return "";
            }
        }
        return "";
    }

    public static String getImei(Context context) {
        String imei = "";
        try{
            if (CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.e("getImei!");
                TelephonyManager _telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei(int) is looked up by reflection and called with slot 0. Any exception
                // from the lookup or the call is swallowed and leaves imei as "". No
                // needAdapterAndroidQ check is made here.
                Method method = _telephonyManager.getClass().getMethod("getImei", int.class);
                imei = (String) method.invoke(_telephonyManager, 0);

            }else{
                imei = "0";
            }
        }catch (Exception e){
        }
        return imei;
    }

    public static String getImei2(Context context) {
        String imei2 = "";
        try{
            if (CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                LogUtil.e("getImei2!");
                TelephonyManager _telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method method = _telephonyManager.getClass().getMethod("getImei", int.class);
                // Same reflective getImei(int) call as getImei, but for slot 1, the second SIM
                // slot.
                imei2 = (String) method.invoke(_telephonyManager, 1);
            }else{
                imei2 = "0";
            }
        }catch (Exception e){
        }
        return imei2;
    }

    public static String getOldIMEI(Context context){
        String oldIMEI = "";
        if(CompatibleAndroidxAndV4Utils.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            oldIMEI = "0";
        }else{
            try{
                if(!DeviceUtil.needAdapterAndroidQ(context)){
                    LogUtil.e("getOldIMEI!");
                    // Uses the single-slot getDeviceId call, and only when needAdapterAndroidQ is
                    // false. Otherwise oldIMEI stays "".
                    oldIMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
            }catch (Exception e){

            }
        }

        return oldIMEI;
    }
}
