/*
 * Holds the abstract base that every channel extends; ChannelInterface builds one subclass by
 * reflection and forwards calls to it. Subclasses implement the abstract account, payment and
 * lifecycle calls. The other hooks come with defaults that do nothing, log, or answer a fixed
 * result. Shared state sits in three instance fields: the signed-in user, the logout listener kept
 * by login, and the channel id taken when the instance is built.
 */
package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ErrorCode;
import com.seldalor.union.b_common.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class SingleSDKChannelAPI {

    /**
     * Base of a channel that wraps one SDK. ChannelInterface forwards the app's calls to the one
     * instance it loads; the hooks a channel may leave alone do nothing here.
     */
    public abstract static class SingleSDK {
        /**
         * ChannelInterface.buy reads its uid; null until a subclass stores the signed-in user.
         */
        protected DLUserInfo dLUserInfo;
        protected IAccountActionListener accountActionListener;
        /**
         * Read once at construction, so UnionSdkInfo.initSdk must run before loadChannelImp or
         * this stays null.
         */
        protected String mChannelId = UnionSdkInfo.getInstance().getChannelId();

        public abstract void init(Activity context, boolean isLandScape, IDispatcherCb initCb);

        /**
         * Keeps the listener that hears logouts started on the SDK's side.
         */
        public void login(Activity context, IDispatcherCb loginCb, IAccountActionListener accountActionListener) {
            this.accountActionListener = accountActionListener;
        }

        /**
         * ChannelInterface.buy fills these by position: game_user_id gets the role level,
         * product_desc the pay info, price the product count, real_price the paid amount,
         * extraProperate the notify url and user_id the signed-in uid.
         */
        public abstract void buy(Activity context, String orderId, String game_role_id, String game_role_name, String game_user_id, String game_zone_id, String game_zone_name, String product_name, String product_id, String product_desc, int price, int real_price, String extraProperate, String user_id, IDispatcherCb payCb);

        public abstract void exit(Activity context, IDispatcherCb exitCb);

        public abstract void logout(Activity context, IDispatcherCb logoutCb);

        public void uploadUserData(Activity context, JSONObject userExtraInfo) {
            LogUtil.d("uploadUserData " + userExtraInfo);
        }

        public void uploadRoleAction(Activity context, JSONObject userExtraInfo) {
            LogUtil.d("uploadRoleAction " + userExtraInfo);
        }

        public abstract void realName(Activity activity, IDispatcherCb realNameCb);

        public abstract void openUserCenter(Activity context, IDispatcherCb cb);

        public abstract void openMiniGame(IDispatcherCb cb);

        public abstract void openMiniGame(Map<String, Object> extraParams, IDispatcherCb cb);

        public abstract int getUserAge();

        public abstract void handleExtraEvent(Activity activity, String eventType, String[] args);

        /**
         * This channel has no chat filter, so every message passes. The answer comes on the main
         * thread, as a channel's own answers do.
         */
        public void chatCheck(String chatContent, IDispatcherCb cb) {
            // The answer is posted even when called on the main thread, so cb runs after chatCheck
            // has returned, never inside it.
            new Handler(Looper.getMainLooper()).post(() -> cb.onFinished(ErrorCode.ERR_OK, null));
        }

        /**
         * This channel has no ads.
         */
        public void showRewordAd(IDispatcherCb cb) {
            // Unlike chatCheck, the failure is delivered synchronously on the caller's thread.
            cb.onFinished(ErrorCode.ERR_FAIL, null);
        }

        public boolean onLoginRsp(String loginJson) {
            // Returns true without reading loginJson, so any response is accepted, null included.
            return true;
        }

        public void onApplicationEvent(int event, Object... args) {
            LogUtil.d("onApplicationEvent " + event);
        }

        public void onCreate(Activity context) {
        }

        public void onNewIntent(Activity context, Intent intent) {
        }

        public void onStart(Activity context) {
        }

        public void onStop(Activity context) {
        }

        public void onDestroy(Activity context) {
        }

        /**
         * ChannelInterface.onResume always passes null for cb, so an override has to allow for
         * that.
         */
        public void onResume(Activity context, IDispatcherCb cb) {
        }

        public void onPause(Activity context) {
        }

        public void onRestart(Activity context) {
        }

        public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        }

        public abstract void onSaveInstanceState(Activity activity, Bundle outState);

        public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);
    }
}
