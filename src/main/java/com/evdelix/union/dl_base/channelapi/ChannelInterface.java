/*
 * Static facade that forwards the game's lifecycle, account, payment, report, chat and ad calls to
 * a single SingleSDK held in a static field. Call order matters. UnionSdkInfo.initSdk must store a
 * context first, and loadChannelImp then reads the class name through it. Only after that may any
 * forwarding method run, because each one dereferences sChannel and throws NullPointerException
 * while it is null. The id, name and version getters read UnionSdkInfo or the package manager, so
 * they do not need the channel. buy is the one method that adds data, the signed-in uid, before
 * forwarding.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.common.UnionSdkInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * The app's one entry to the channel: the SingleSDK named under CHANNEL_API_CLASS in the SDK
 * config, loaded once by loadChannelImp.
 */
public class ChannelInterface {

    /**
     * Key in dl_sdk_config.xml whose value is the class name handed to Class.forName.
     */
    private static final String CHANNEL_API_CLASS = "CHANNEL_API_CLASS";
    /**
     * Null until loadChannelImp succeeds; calling loadChannelImp again replaces it with a new
     * instance.
     */
    private static SingleSDKChannelAPI.SingleSDK sChannel;

    public static void loadChannelImp() {
        String className = XmlUtils.getStringValue(UnionSdkInfo.getInstance().getContext(), CHANNEL_API_CLASS);
        try {
            // The class needs a no-argument constructor reachable from here and must extend
            // SingleSDK. Any failure, such as an unknown class or a failed cast, is rethrown
            // unchecked with the class name, and sChannel keeps its earlier value.
            sChannel = (SingleSDKChannelAPI.SingleSDK) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Fail to load the channel class " + className, e);
        }
    }

    public static void onApplicationEvent(int event, Object... args) {
        sChannel.onApplicationEvent(event, args);
    }

    public static String getGameId() {
        return UnionSdkInfo.getInstance().getGameId();
    }

    public static String getChannelID() {
        return UnionSdkInfo.getInstance().getChannelId();
    }

    public static String getGameChannelId() {
        return UnionSdkInfo.getInstance().getGameChannelId();
    }

    public static String getGameName() {
        Context context = UnionSdkInfo.getInstance().getContext();
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getGameVersion() {
        Context context = UnionSdkInfo.getInstance().getContext();
        try {
            // The empty string comes back only when the lookup throws; an app without a
            // versionName gets null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void onCreate(Activity activity) {
        sChannel.onCreate(activity);
    }

    public static void init(Activity activity, boolean isLandScape, IDispatcherCb initCb) {
        sChannel.init(activity, isLandScape, initCb);
    }

    /**
     * SingleSDK.login stores accountActionListener, so a channel that overrides login without
     * calling super leaves it null.
     */
    public static void login(Activity activity, IDispatcherCb loginCb, IAccountActionListener accountActionListener) {
        sChannel.login(activity, loginCb, accountActionListener);
    }

    /**
     * Without an override, the channel returns true for every response.
     */
    public static boolean onLoginRsp(String loginJson) {
        return sChannel.onLoginRsp(loginJson);
    }

    public static void logout(Activity activity, IDispatcherCb logoutCb) {
        sChannel.logout(activity, logoutCb);
    }

    public static void exit(Activity activity, IDispatcherCb exitCb) {
        sChannel.exit(activity, exitCb);
    }

    /**
     * The values map in order onto SingleSDK.buy up to notifyUrl, which becomes extraProperate;
     * user_id is the signed-in uid. This channel reads neither productCountLimit nor extraData.
     */
    public static void buy(Activity activity, String orderId, String roleUid, String roleName, String roleLevel,
                           String serverId, String serverName, String productName, String productId, String payInfo,
                           int productCount, int realPayMoney, String notifyUrl, String productCountLimit,
                           String extraData, IDispatcherCb payCb) {
        // Until the channel stores user info, the order goes out with an empty uid.
        String userId = sChannel.dLUserInfo == null ? "" : sChannel.dLUserInfo.uid;
        sChannel.buy(activity, orderId, roleUid, roleName, roleLevel, serverId, serverName, productName, productId,
                payInfo, productCount, realPayMoney, notifyUrl, userId, payCb);
    }

    public static void uploadUserData(Activity activity, Map<String, Object> data) {
        sChannel.uploadUserData(activity, new JSONObject(data));
    }

    public static void uploadRoleAction(Activity activity, Map<String, Object> data) {
        sChannel.uploadRoleAction(activity, new JSONObject(data));
    }

    public static void chatCheck(String chatContent, IDispatcherCb cb) {
        sChannel.chatCheck(chatContent, cb);
    }

    /**
     * Unless the channel overrides it, SingleSDK answers ERR_FAIL at once, before this call
     * returns.
     */
    public static void showRewordAd(IDispatcherCb cb) {
        sChannel.showRewordAd(cb);
    }

    public static void onStart(Activity activity) {
        sChannel.onStart(activity);
    }

    public static void onStop(Activity activity) {
        sChannel.onStop(activity);
    }

    public static void onRestart(Activity activity) {
        sChannel.onRestart(activity);
    }

    public static void onResume(Activity activity) {
        // Only onResume adds an argument: the channel always gets a null callback here.
        sChannel.onResume(activity, null);
    }

    public static void onPause(Activity activity) {
        sChannel.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        sChannel.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sChannel.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sChannel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
