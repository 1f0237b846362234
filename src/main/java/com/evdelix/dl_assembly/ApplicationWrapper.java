/*
 * Relays an Application's lifecycle to ChannelInterface as ApplicationEvent values.
 * attachBaseContext sets logging from the debug flag, initializes UnionSDKManager and
 * UnionSdkInfo, loads the channel implementation and then sends ON_BIND_CONTEXT with the base
 * context. onCreateBefore and onCreate send the events around the host's own onCreate. Both host
 * application classes call attachBaseContext first, then onCreateBefore, then onCreate.
 */
package com.evdelix.dl_assembly;

import android.app.Application;
import android.content.Context;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSDKManager;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ApplicationEvent;
import com.seldalor.union.b_common.utils.LogUtil;

public class ApplicationWrapper {

    private Application mApp;

    public ApplicationWrapper(Application app) {
        mApp = app;
    }

    public void attachBaseContext(Context base) {
        LogUtil.d("Application init, attachBaseContext");
        if (UnionSdkInfo.isDebugEnable(mApp)) {
            LogUtil.enableLog();
        } else {
            LogUtil.disableLog();
        }
        UnionSDKManager.init(mApp);
        UnionSdkInfo.getInstance().initSdk(mApp);
        ChannelInterface.loadChannelImp();
        // 3: attachBaseContext event
        ChannelInterface.onApplicationEvent(ApplicationEvent.ON_BIND_CONTEXT, mApp, base);
    }

    public void onCreateBefore() {
        // 1: before Application.onCreate
        ChannelInterface.onApplicationEvent(ApplicationEvent.BEFORE_ON_CREATE, mApp);
    }

    public void onCreate() {
        // 2: after Application.onCreate
        ChannelInterface.onApplicationEvent(ApplicationEvent.AFTER_ON_CREATE, mApp);
    }
}
