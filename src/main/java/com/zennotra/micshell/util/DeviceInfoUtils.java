/*
 * Collects screen, memory, storage, OS and build details, plus identifiers from DeviceInfo's extra
 * data, and serializes them into one JSON string in buildDeviceInfoJson. Memory and storage
 * figures pass through Formatter.formatFileSize, so the JSON carries human-readable text with
 * units, not raw byte counts. Total system memory is read from /proc/meminfo once and then held in
 * a static cache. isCompatibleDevice separately decides from SDK level, board and a
 * brand-to-models whitelist whether the device is accepted.
 */
package com.zennotra.micshell.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.evdelix.union.dl_common.common.DeviceInfo;
import com.seldalor.union.b_common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备信息工具类
 */
public class DeviceInfoUtils {

    /**
     * 获取屏幕信息
     */
    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取设备型号
     */
    private static String getDeviceModel() {
        return Build.MODEL;//设备型号
    }

    private static String getFreeDalvikMemory(Context context) {
        // These Runtime figures describe this process's Java heap: free space within the allocated
        // heap, the allocated total, and the maximum it may grow to.
        return Formatter.formatFileSize(context, Runtime.getRuntime().freeMemory());
    }

    private static String getTotalDalvikMemory(Context context) {
        return Formatter.formatFileSize(context, Runtime.getRuntime().totalMemory());
    }

    private static String getMaxMemory(Context context) {
        return Formatter.formatFileSize(context, Runtime.getRuntime().maxMemory());
    }

    private static String getAppMemoryUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);

        // Only this process's pid is requested, so at most one entry comes back; its total PSS is
        // in kilobytes.
        Debug.MemoryInfo programInfoList[] = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});//获取当前进程的内存信息数组
        int pss = 0;
        if (programInfoList.length > 0) {
            pss = programInfoList[0].getTotalPss();
        }
        // The kilobyte count is multiplied by 1000 before formatting; e.g. a PSS of 50,000 KB is
        // formatted from 50,000,000 bytes.
        return Formatter.formatFileSize(context, pss * 1000);
    }

    /**
     * Holds the formatted result of the first getPhoneTotalMemory call for the rest of the
     * process.
     */
    private static String cachedTotalMemory = "";

    public static String getPhoneFreeMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memory);
        // availMem is the memory currently available to the whole system, in bytes.
        return Formatter.formatFileSize(context, memory.availMem);
    }

    public static String getPhoneTotalMemory(Context context) {
        // A failed read still formats 0 into a non-empty string, so /proc/meminfo is read at most
        // once per process.
        if (!TextUtils.isEmpty(cachedTotalMemory))
            return cachedTotalMemory;
        Long total = 0L;
        String line;
        try {
            // MemTotal:         376320 kB
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Only the first line is parsed; it is expected to be the MemTotal line shown above.
            line = br.readLine();
            String[] arrays = line.split("\\s+");
            for (String num : arrays) {
                Log.i(line, num + "\t");
            }
            // Field 1 after the whitespace split is the kilobyte count; e.g. 376320 gives
            // 385,351,680 bytes, and the 1024L makes the product a long.
            total = Integer.valueOf(arrays[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cachedTotalMemory = Formatter.formatFileSize(context, total);
        return cachedTotalMemory;
    }

    private static String getStorageCapacity(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // Both factors are long, so large partitions do not overflow int; the result is the data
        // partition's size in bytes.
        long size = blockSize * totalBlocks;
        return Formatter.formatFileSize(context, size);
    }

    public static boolean isCompatibleDevice(JSONObject whiteListRules) {
        LogUtil.d("Build.BRAND==>" + Build.BRAND);
        LogUtil.d("Build.MODEL==>" + Build.MODEL);
        LogUtil.d("Build.VERSION.SDK_INT==>" + Build.VERSION.SDK_INT);
        // Devices at SDK 23 or lower are accepted without consulting the whitelist.
        if (Build.VERSION.SDK_INT <= 23) {
            return true;
        }
        // Only a board reported as exactly "HUAWEI" gets this exception, and only up to SDK 26.
        if (TextUtils.equals(Build.BOARD, "HUAWEI") && Build.VERSION.SDK_INT <= 26) {
            return true;
        }
        if (whiteListRules != null) {
            // The whitelist maps a lower-cased brand to model fragments. A device matches when its
            // lower-cased model contains a lower-cased fragment; e.g. the fragment "mi 9" accepts
            // the model "MI 9 SE".
            JSONArray models = whiteListRules.optJSONArray(Build.BRAND.toLowerCase());
            if (models != null) {
                for (int i = 0; i < models.length(); i++) {
                    String model = models.optString(i);
                    String deviceModel = Build.MODEL.toLowerCase();
                    if (deviceModel.contains(model.toLowerCase())) {
                        return true;
                    }
                }
            }
        }
        // Reached when no rule matched or the whitelist is null.
        return false;
    }

    private static String getOsVersionName() {
        return "Android " + Build.VERSION.RELEASE;//系统版本
    }

    /**
     * 构造设备信息参数
     */
    public static String buildDeviceInfoJson(Context context) {
        // If put throws JSONException, the keys added so far are still returned as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screen_height", getScreenHeight(context));//屏窗高度
            jsonObject.put("screen_width", getScreenWidth(context));//屏窗宽度
            // These keys are always present on this platform, with fixed empty or zero values.
            jsonObject.put("device_id", "");//设备ID--android为空
            jsonObject.put("android_imei", "");//设备IMEI号--android为空
            jsonObject.put("device_name", getDeviceModel());//手机名称
            jsonObject.put("os_ver_code", Build.VERSION.SDK_INT);//系统版本号
            jsonObject.put("os_ver_name", getOsVersionName());//系统版本名称
            jsonObject.put("package_name", context.getPackageName());//包名
            jsonObject.put("applicaiton_total_memory_dalvik", getTotalDalvikMemory(context));//Dalvik堆中的可用(可分配)内存量
            jsonObject.put("applicaiton_free_memory_dalvik", getFreeDalvikMemory(context));//Dalvik堆中的空闲内存量
            jsonObject.put("applicaiton_max_memory", getMaxMemory(context));//虚拟机可用最大内存
            jsonObject.put("applicaiton_menory_used", getAppMemoryUsage(context));//当前应用所占用内存情况
            jsonObject.put("phone_total_memory", getPhoneTotalMemory(context));//系统可用总内存
            jsonObject.put("phone_free_memory", getPhoneFreeMemory(context));//系统可用空闲内存大小
            jsonObject.put("capacity", getStorageCapacity(context));//系统存储容量
            jsonObject.put("status_bar_height", 0);//状态栏（通知条）高度--安卓为0
            jsonObject.put("ios_idfa", "");//ios的广告标识--android为空
            jsonObject.put("ios_idfv", "");//ios的应用标识--android为空
            jsonObject.put("os_ver", Build.VERSION.SDK_INT);//系统版本
            jsonObject.put("os_type", "android");//操作系统类型
            jsonObject.put("brand", Build.BRAND);//品牌
            jsonObject.put("model", Build.MODEL);//机型
            //公共扩展数据 *****************************************
            Map<?, ?> extraData = DeviceInfo.getInstance().getExtraData();
            jsonObject.put("imei", extraData.get("android_imei"));//安卓IMEI
            jsonObject.put("android_id", extraData.get("android_id"));//androidId
            jsonObject.put("net_type", extraData.get("net_type"));//当前网络类型
            jsonObject.put("wifi_name", extraData.get("wifi_name"));//wifi名称
            jsonObject.put("imsi", extraData.get("imsi"));//当前设备IMSI
            jsonObject.put("mac", extraData.get("mac"));//设备MAC地址
            jsonObject.put("battery_level", extraData.get("battery_level"));//设备当前电量
            jsonObject.put("oaid", extraData.get("oaid"));//OAID

            LogUtil.d("getDeviceInfo = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
