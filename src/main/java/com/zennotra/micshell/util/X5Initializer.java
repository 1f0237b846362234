/*
 * Starts the Tencent X5 (TBS) web core and reports when it is ready. initX5 registers an init
 * callback and an install listener. Readiness is reached either when view init finishes without a
 * core download being needed, or when a downloaded core finishes installing. Both paths set the
 * static x5Inited flag and send a local "x5_init" broadcast, and isX5Inited lets callers poll the
 * flag instead.
 */
package com.zennotra.micshell.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.seldalor.union.b_common.utils.LogUtil;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

public class X5Initializer {
    /**
     * Stays false until a notify and is never reset, so once true it stays true for the life of
     * the process.
     */
    private static boolean x5Inited = false;

    public static boolean isX5Inited() {
        return x5Inited;
    }

    public static void initX5(Context context) {
        // The callbacks capture the context exactly as given, while initX5Environment receives its
        // application context.
        final Context appContext = context;
        QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogUtil.e("onViewInitFinished: " + isX5Core);
                // 未使用X5内核且需要下载内核时交给 TbsDownloader.startDownload 处理，否则视为初始化完成
                if (!isX5Core && TbsDownloader.needDownload(appContext, TbsDownloader.DOWNLOAD_OVERSEA_TBS)) {
                    TbsDownloader.startDownload(appContext);
                } else {
                    notifyX5Inited(appContext);
                }
            }
        };
        // Lets the core download run over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);
        // 内核初始化（传入ApplicationContext）
        QbSdk.initX5Environment(context.getApplicationContext(), initCallback);
        // 内核下载相关回调
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onInstallFinish(int i) {
                LogUtil.e("内核下载安装成功: " + i);
                notifyX5Inited(appContext);
            }
        });
    }

    private static void notifyX5Inited(Context context) {
        x5Inited = true;
        Intent intent = new Intent();
        intent.setAction("x5_init");
        // A local broadcast stays inside this app, so receivers must register for action "x5_init"
        // through LocalBroadcastManager to hear it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
