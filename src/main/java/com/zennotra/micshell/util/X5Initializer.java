package com.zennotra.micshell.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.seldalor.union.b_common.utils.LogUtil;

import b.a.b.a.d;
import b.a.b.a.k;
import b.a.b.a.n;

public class X5Initializer {
    /**
     * Stays false until one of the init callbacks calls notifyX5Inited.
     */
    private static boolean x5Inited = false;

    public static boolean isX5Inited() {
        return x5Inited;
    }

    public static void initX5(Context context) {
        final Context appContext = context;
        d.f initCallback = new d.f() {

            @Override
            public void a() {
            }

            @Override
            public void a(boolean isX5Core) {
                LogUtil.e("onViewInitFinished: " + isX5Core);
                // 未使用X5内核且 k.b 检查成立时交给 k.f 处理，否则视为初始化完成
                if (!isX5Core && k.b(appContext, k.e)) {
                    k.f(appContext);
                } else {
                    notifyX5Inited(appContext);
                }
            }
        };
        d.a(true);
        // 内核初始化（传入ApplicationContext）
        d.a(context.getApplicationContext(), initCallback);
        // 内核下载相关回调
        d.a(new n() {

            @Override
            public void a(int i) {
            }

            @Override
            public void b(int i) {
            }

            // This path marks init done too, so the x5_init broadcast can arrive more than once.
            @Override
            public void c(int i) {
                LogUtil.e("内核下载安装成功: " + i);
                notifyX5Inited(appContext);
            }
        });
    }

    private static void notifyX5Inited(Context context) {
        // The flag is set before the broadcast, so a receiver calling isX5Inited() sees true.
        x5Inited = true;
        Intent intent = new Intent();
        intent.setAction("x5_init");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
