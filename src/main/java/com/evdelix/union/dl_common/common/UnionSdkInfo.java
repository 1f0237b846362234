/*
 * Singleton that other classes read for the context and three ids. initSdk fills all four fields
 * and must run before any read, since until then each getter returns null. An id whose key is
 * missing from the config comes back as an empty string. Calling initSdk again overwrites
 * everything.
 */
package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.utils.DlUnionConstants.InitCfg;

/**
 * The game's ids from the SDK config, read once by initSdk, and the context it was given.
 */
public class UnionSdkInfo {

    private static final UnionSdkInfo INSTANCE = new UnionSdkInfo();
    private Context mContext;
    private String mGameId;
    private String mChannelId;
    private String mGameChannelId;

    public static UnionSdkInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Debug output follows the app's debuggable flag.
     */
    public static boolean isDebugEnable(Context context) {
        // An app built with android:debuggable set to true has FLAG_DEBUGGABLE, so this returns
        // true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void initSdk(Context context) {
        // Held for the app's lifetime, so passing an application context avoids keeping an
        // activity alive.
        mContext = context;
        mGameId = XmlUtils.getStringValue(context, InitCfg.JH_AGENT_GAME_ID);
        mChannelId = XmlUtils.getStringValue(context, InitCfg.JH_AGENT_CHANNEL_ID);
        mGameChannelId = XmlUtils.getStringValue(context, InitCfg.CHANNEL_GAME_ID);
    }

    public Context getContext() {
        return mContext;
    }

    public String getGameId() {
        return mGameId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getGameChannelId() {
        return mGameChannelId;
    }
}
