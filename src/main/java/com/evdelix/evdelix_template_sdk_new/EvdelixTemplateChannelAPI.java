/*
 * Adapts the channel layer's account, payment, real-name and lifecycle calls to the DlhmUnionSdk
 * singleton. Each request method stores the caller's IDispatcherCb in a field and then calls the
 * SDK; the SDK answers through the one UnionSdkCallback registered in init, which picks up the
 * stored callback and maps the boolean outcome to an ErrorCode. init therefore has to run first,
 * since it sets mActivity and installs that callback. Login runs in two phases: the SDK's
 * authorize code goes to the caller as the session ID, and the later onLoginRsp parses the
 * server's token and uid, which buy then reuses. Activity lifecycle events are forwarded to both
 * the SDK and the superclass.
 */
package com.evdelix.evdelix_template_sdk_new;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_base.channelapi.bean.DLUserInfo;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ErrorCode;
import com.evdelix.union.dl_common.utils.DlUnionConstants.User;
import com.evdelix.union.dl_common.utils.JsonMaker;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;
import com.seldalor.union.b_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvdelixTemplateChannelAPI extends SingleSDKChannelAPI.SingleSDK {
    private Activity mActivity;
    /**
     * Last age reported by the real-name flow; 0 until a real-name result carrying "age" arrives,
     * and returned by getUserAge.
     */
    private int mAge;
    /**
     * Callbacks saved by login, buy, logout, openMiniGame and realName so that the matching SDK
     * result handler answers the right caller; each new request overwrites the previous one.
     */
    private IDispatcherCb loginCb;
    private IDispatcherCb payCb;
    private IDispatcherCb logoutCb;
    private IDispatcherCb miniGameCb;
    private IDispatcherCb realNameCb;
    /**
     * One instance, refilled on every onLoginRsp and handed to the SDK.
     */
    private UnionUserInfo unionUserInfo = new UnionUserInfo();
    /**
     * Set only in onLoginRsp; buy copies it into each payment, so it is still null if a payment is
     * made before a login response has been parsed.
     */
    private String accessToken;
    private String union_user_id;


    @Override
    public void init(Activity context, boolean isLandScape, final IDispatcherCb initCb) {
        LogUtil.d("UnionRebuild init");
        mActivity = context;
        // Written before the SDK is created, so the stored flag is already in place when onCreate
        // and init run.
        PreferenceUtil.putBoolean(context, "permission_can_request", false);
        // The SDK gets the activity through onCreate before init; most later calls use the
        // singleton without passing it again.
        DlhmUnionSdk.getInstance().onCreate(mActivity);
        DlhmUnionSdk.getInstance().init(new UnionSdkCallback() {

            @Override
            public void onExitGame() {
                // Reached when the SDK confirms exit: the activity is finished, then the process
                // is killed and the VM stopped, so nothing after these lines runs.
                mActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void onInitResult(boolean success, String msg) {
                if (success) {
                    LogUtil.d("UnionRebuild init onSuccess");
                    initCb.onFinished(ErrorCode.ERR_OK, null);
                } else {
                    LogUtil.d("UnionRebuild init onFailure : " + msg);
                    // Reports ERR_OK on success and INIT_FAIL on failure, with no data either way.
                    initCb.onFinished(ErrorCode.INIT_FAIL, null);
                }
            }

            @Override
            public void onLoginResult(boolean success, String msg, UnionLoginResponse unionLoginResponse) {
                if (success) {
                    LogUtil.i("UnionRebuild login success");
                    // The SDK's authorize code becomes sessionID and its union user id becomes
                    // uid, while name stays empty; dLUserInfo and mChannelId are inherited fields,
                    // and dLUserInfo is set before the caller is told.
                    String authorizeCode = unionLoginResponse.getAuthorizeCode();
                    LogUtil.i("UnionRebuild authorize_code received");
                    dLUserInfo = new DLUserInfo();
                    dLUserInfo.uid = unionLoginResponse.getUnionUserId();
                    dLUserInfo.name = "";
                    dLUserInfo.sessionID = authorizeCode;
                    JSONObject jsonObject = JsonMaker.makeLoginResponse(dLUserInfo.uid, dLUserInfo.name, dLUserInfo.sessionID, mChannelId, false, "");
                    loginCb.onFinished(ErrorCode.ERR_OK, jsonObject);
                    LogUtil.d("userInfo uid = " + dLUserInfo.uid);
                } else {
                    LogUtil.d("UnionRebuild login onFailure : " + msg);
                    // Failure reports ERR_FAIL with no data; the SDK message is only logged.
                    loginCb.onFinished(ErrorCode.ERR_FAIL, null);
                }
            }

            @Override
            public void onPayResult(boolean success, String msg) {
                if (success) {
                    LogUtil.d("UnionRebuild buy onSuccess");
                    payCb.onFinished(ErrorCode.ERR_OK, null);
                } else {
                    LogUtil.d("UnionRebuild buy onFailure : " + msg);
                    payCb.onFinished(ErrorCode.ERR_PAY_FAIL, null);
                }
            }

            @Override
            public void onLogoutResult() {
                LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
                // A pending logoutCb means the game asked for this logout, so it gets
                // LOGOUT_SUCCESS and is cleared; with none pending, for example on a second logout
                // after the first was answered, the account listener is told instead. If neither
                // is set the event is only logged.
                if (logoutCb != null) {
                    LogUtil.d("UnionRebuild logoutCb");
                    logoutCb.onFinished(ErrorCode.LOGOUT_SUCCESS, null);
                    logoutCb = null;
                } else if (accountActionListener != null) {
                    LogUtil.d("UnionRebuild accountActionListener");
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onOpenMiniGameResult(int code) {
                if (miniGameCb != null) {
                    // The SDK's integer code is passed through unchanged rather than mapped to an
                    // ErrorCode.
                    miniGameCb.onFinished(code, null);
                }
            }

            @Override
            public void onRealNameResult(boolean success, String msg) {
                try {
                    // msg is parsed only to pick up "age"; if it isn't valid JSON or has no "age",
                    // mAge keeps its earlier value and that value is still reported below.
                    JSONObject result = new JSONObject(msg);
                    if (result.has("age")) {
                        mAge = result.optInt("age");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (realNameCb != null) {
                    JSONObject result;
                    result = new JSONObject();
                    try {
                        result.put("AGE", mAge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // "AGE" is sent on failure too, with ERR_FAIL instead of ERR_OK.
                    realNameCb.onFinished((success) ? ErrorCode.ERR_OK : ErrorCode.ERR_FAIL, result);
                }
            }
        });
    }

    @Override
    public void login(Activity context, IDispatcherCb loginCb, IAccountActionListener accountActionListener) {
        super.login(context, loginCb, accountActionListener);
        this.loginCb = loginCb;
        LogUtil.d("UnionRebuild  login");
        DlhmUnionSdk.getInstance().login();
    }

    @Override
    public void buy(Activity context, String orderId, String game_role_id, String game_role_name, String game_user_id, String game_zone_id, String game_zone_name, String product_name, String product_id, String product_desc, int price, int real_price, String extraProperate, String user_id, IDispatcherCb payCb) {
        // total_charge takes real_price and product_amount takes price; extraProperate is sent as
        // the async callback URL, and orderId fills both out_trade_no and extend.
        this.payCb = payCb;
        UnionPayInfo unionPayInfo = new UnionPayInfo();
        unionPayInfo.setOut_trade_no(orderId);
        unionPayInfo.setTotal_charge(real_price);
        unionPayInfo.setAccess_token(accessToken);
        unionPayInfo.setAsync_callback_url(extraProperate);
        unionPayInfo.setProduct_id(product_id);
        unionPayInfo.setProduct_name(product_name);
        unionPayInfo.setProduct_amount(price);
        unionPayInfo.setProduct_desc(product_desc);
        // Rate is price as a truncated integer percentage of real_price: price 600 and real_price
        // 500 give 60000 / 500 = 120; price 100 and real_price 300 give 10000 / 300 = 33.
        unionPayInfo.setRate(price * 100 / real_price);
        unionPayInfo.setRole_id(game_role_id);
        unionPayInfo.setRole_name(game_role_name);
        unionPayInfo.setServer_id(game_zone_id);
        unionPayInfo.setExtend(orderId);
        DlhmUnionSdk.getInstance().pay(unionPayInfo);
    }

    @Override
    public void exit(Activity context, IDispatcherCb exitCb) {
        LogUtil.d("UnionRebuild exit");
        // exitCb is never called here; the SDK's onExitGame finishes the activity and ends the
        // process instead.
        DlhmUnionSdk.getInstance().exit();
    }

    @Override
    public void logout(Activity context, IDispatcherCb logoutCb) {
        LogUtil.d("UnionRebuild logout");
        // Saved so onLogoutResult can tell a logout requested here from one the SDK reports on its
        // own.
        this.logoutCb = logoutCb;
        DlhmUnionSdk.getInstance().logout();

    }

    @Override
    public void uploadUserData(Activity context, JSONObject userExtraInfo) {
        super.uploadUserData(context, userExtraInfo);
        // A missing "action" reads as 0. Only role creation, level-up, server entry and role
        // rename reach the SDK; every action still goes to the superclass first.
        int action = userExtraInfo.optInt("action");
        if (action == User.CREATE_ROLE || action == User.UPDATE_LEVEL || action == User.ENTER_SERVER || action == User.CHANGE_ROLE_NAME) {
            DlhmUnionSdk.getInstance().uploadUserData(userExtraInfo);
        }
    }

    @Override
    public void uploadRoleAction(Activity context, JSONObject userExtraInfo) {
        super.uploadRoleAction(context, userExtraInfo);
        // Role actions go to the superclass and the log but are not sent to the SDK.
        LogUtil.d("uploadRoleAction params=" + userExtraInfo);
    }

    @Override
    public void realName(Activity activity, IDispatcherCb realNameCb) {
        // The result comes back in onRealNameResult, which also updates what getUserAge returns.
        this.realNameCb = realNameCb;
        LogUtil.d("EvdelixTemplateChannelAPI realName");
        DlhmUnionSdk.getInstance().openRealName();
    }

    @Override
    public void openUserCenter(Activity context, IDispatcherCb cb) {

    }

    @Override
    public void openMiniGame(IDispatcherCb cb) {
        miniGameCb = cb;
        // Routed through handleExtraEvent with no arguments; the SDK replies through
        // onOpenMiniGameResult to miniGameCb.
        this.handleExtraEvent(mActivity, "openMiniGame", null);
    }

    @Override
    public void openMiniGame(Map<String, Object> extraParams, IDispatcherCb cb) {
        // Without params the level defaults to "-1". The "level" value is cast to String, so
        // callers must store it as a String; a map without "level" sends a one-element array
        // holding null.
        if (extraParams == null) {
            extraParams = new HashMap<>();
            extraParams.put("level", "-1");
        }
        LogUtil.d("openMiniGame -> " + extraParams.toString());
        miniGameCb = cb;
        this.handleExtraEvent(mActivity, "openMiniGame", new String[]{(String) extraParams.get("level")});
    }

    @Override
    public void onStart(Activity context) {
        LogUtil.d("UnionRebuild onStart");
        DlhmUnionSdk.getInstance().onStart();
        super.onStart(context);
    }

    @Override
    public void onStop(Activity context) {
        LogUtil.d("UnionRebuild onStop");
        DlhmUnionSdk.getInstance().onStop();
        super.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        LogUtil.d("UnionRebuild onActivityDestroy");
        DlhmUnionSdk.getInstance().onDestroy();
        super.onDestroy(context);
    }

    @Override
    public void onResume(Activity context, IDispatcherCb cb) {
        LogUtil.d("UnionRebuild onResume");
        DlhmUnionSdk.getInstance().onResume();
        super.onResume(context, cb);

    }

    @Override
    public void onPause(Activity context) {
        LogUtil.d("UnionRebuild onPause");
        DlhmUnionSdk.getInstance().onPause();
        super.onPause(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        LogUtil.d("UnionRebuild onActivityResult");
        DlhmUnionSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Unlike most forwarders here, this one and onRestart call the superclass before the SDK.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        DlhmUnionSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity context) {
        super.onRestart(context);
        LogUtil.d("UnionRebuild onRestart");
        DlhmUnionSdk.getInstance().onRestart();
    }

    @Override
    public boolean onLoginRsp(String loginJson) {
        LogUtil.d("UnionRebuild loginRsp received");
        try {
            JSONObject loginInfo = new JSONObject(loginJson);
            JSONObject user = loginInfo.getJSONObject("loginInfo");
            accessToken = user.getString("token");
            union_user_id = user.getString("uid");
            LogUtil.d("token received");
            LogUtil.d("union_user_id = " + union_user_id);
            unionUserInfo.setAccess_token(accessToken);
            unionUserInfo.setUnion_user_id(union_user_id);
            DlhmUnionSdk.getInstance().onLoginResponse(unionUserInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onLoginRsp(loginJson);
    }

    @Override
    public int getUserAge() {
        // Stays 0 until a real-name result has supplied an age.
        return mAge;
    }

    @Override
    public void handleExtraEvent(Activity activity, String eventType, String[] args) {
        DlhmUnionSdk.getInstance().handleExtraEvent(activity, eventType, args);
    }

    /**
     * State saving and configuration changes are forwarded to neither the SDK nor the superclass.
     */
    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
