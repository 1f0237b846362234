/*
 * Exposes native SDK calls to page JavaScript. Each @JavascriptInterface method receives a JSON
 * string, usually with a "method" callback name and a "params" object, and forwards the params to
 * ChannelInterface. For asynchronous results it calls the named JavaScript function back through
 * the container. Replies are built by buildResult as {"ret", "msg", "content"} and delivered by
 * callJs as a javascript: URL passed to WebContainer.open. SDK work is posted to the activity's UI
 * thread because bridge methods run on a WebView background thread, and roleInfo is shared state
 * that uploadUserData sets on server entry and uploadRoleAction reads.
 */
package com.zennotra.micshell.web.system;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ErrorCode;
import com.evdelix.union.dl_common.utils.DlUnionConstants.User;
import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.GameActivity;
import com.zennotra.micshell.model.BasicRoleInfo;
import com.zennotra.micshell.util.DeviceInfoUtils;
import com.zennotra.micshell.util.MainThreadRunner;
import com.zennotra.micshell.web.WebContainer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Used to send callbacks through callJs and to reach the hosting context in onReloadGame and
     * getDeviceInfo.
     */
    private WebContainer container;

    /**
     * Null until uploadUserData receives an ENTER_SERVER action; uploadRoleAction attaches its
     * fields only once it is set.
     */
    private BasicRoleInfo roleInfo;
    /**
     * Passed to the SDK calls and used to post work onto the UI thread.
     */
    Activity activity;

    public JsBridge(WebContainer container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    private String buildResult(int result, JSONObject content) {
        return buildResult(result, content, null);
    }

    /**
     * When msg is empty the message is derived from result: nonzero gives "success" and zero gives
     * "fail", so buildResult(0, null, "") yields {"ret":0,"msg":"fail","content":"{}"}. A null
     * content is replaced by the string "{}", not by an empty object. A JSONException is only
     * printed, and the partly filled object is still returned.
     */
    private String buildResult(int result, JSONObject content, String msg) {
        JSONObject returnObj = new JSONObject();
        try {
            returnObj.put("ret", result);
            if (TextUtils.isEmpty(msg)) {
                returnObj.put("msg", result != 0 ? "success" : "fail");
            } else {
                returnObj.put("msg", msg);
            }
            returnObj.put("content", content != null ? content : "{}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("callbackParams = " + returnObj);
        return returnObj.toString();
    }

    /**
     * Reads the JavaScript callback name from the top-level "method" key and returns null if the
     * string is not JSON or lacks the key.
     */
    final String getMethod(String jsonValues) {
        String method = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonValues);
            method = jsonObject.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Invokes the page function named by method with params as its literal argument, so ("onBuy",
     * "{\"ret\":1}") loads javascript:onBuy({"ret":1}). params is inserted unescaped and must
     * already be a valid JavaScript expression, which buildResult output is. SystemWebView.open
     * does not record javascript: URLs as the page URL.
     */
    private void callJs(String method, String params) {
        LogUtil.d("js callback method = " + method + ", params = " + params);
        container.open("javascript:" + method + "(" + params + ")");
    }

    /**
     * True when the channel game id is "170" or "169"; BuyCallback uses it to suppress the failure
     * callback for those ids.
     */
    final boolean isSupportedGame() {
        return TextUtils.equals(ChannelInterface.getGameId(), "170")
                || TextUtils.equals(ChannelInterface.getGameId(), "169");
    }

    /**
     * Returns the "params" value as a string, so a nested object comes back as its JSON text, or
     * null when parsing fails or the key is missing.
     */
    private String getParams(String jsonValueStr) {
        LogUtil.d("getParams " + jsonValueStr);
        String params = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonValueStr);
            params = jsonObject.getString("params");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Hands the page's login result to the SDK on the main thread, wrapped as
     * {"code":0,"loginInfo":<params>}. Nothing is sent if params cannot be extracted, and a params
     * string that is not a JSON object is dropped after the stack trace is printed.
     */
    @JavascriptInterface
    public void onLoginRsp(final String jsonValueStr) {
        LogUtil.d("h5 onLoginRsp = " + jsonValueStr);
        String params = getParams(jsonValueStr);
        if (params == null) return;
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject param = new JSONObject(params);
                    JSONObject result = new JSONObject();
                    result.put("code", 0);
                    result.put("loginInfo", param);
                    ChannelInterface.onLoginRsp(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Restarts login from JavaScript. The container's context must be a GameActivity, and reLogin
     * runs on its UI thread.
     */
    @JavascriptInterface
    public void onReloadGame() {
        LogUtil.d("h5 onReloadGame");
        final GameActivity gameActivity = (GameActivity)container.getContext();
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gameActivity.reLogin();
            }
        });
    }

    /**
     * Sends chatContent to the SDK's chat check and reports the verdict to the "method" callback:
     * ret 1 on ERR_OK, otherwise ret 0 with the SDK's "msg", or "fail" when none is given. Invalid
     * JSON is rethrown as an unchecked exception on the calling thread instead of being logged.
     */
    @JavascriptInterface
    public void chatCheck(final String jsonValueStr) {
        try {
            LogUtil.d("chatCheck");
            JSONObject jsonParam = new JSONObject(getParams(jsonValueStr));
            ChannelInterface.chatCheck(jsonParam.optString("chatContent"), new IDispatcherCb() {
                @Override
                public void onFinished(int resultCode, JSONObject jsonObject) {
                    if (resultCode == ErrorCode.ERR_OK) {
                        callJs(getMethod(jsonValueStr), buildResult(1, null));
                    } else {
                        String msg = "";
                        if (jsonObject != null) {
                            msg = jsonObject.optString("msg");
                        }
                        callJs(getMethod(jsonValueStr), buildResult(0, null, msg));
                    }
                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronous: the returned string reaches JavaScript as the call's return value, and no
     * callback is made.
     */
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.d("h5 getDeviceInfo");
        return DeviceInfoUtils.buildDeviceInfoJson(container.getContext());
    }

    /**
     * Only the "method" name is read from the argument; the SDK result code decides whether ret is
     * 1 or 0.
     */
    @JavascriptInterface
    public void logout(final String jsonValueStr) {
        ChannelInterface.logout(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                if (ErrorCode.LOGOUT_SUCCESS == resultCode) {
                    LogUtil.d("h5 logout 成功");
                    callJs(getMethod(jsonValueStr), buildResult(1, null));
                    Intent intent = new Intent();
                    // Local broadcast so in-app receivers of "logout_action" can react after the
                    // page has been told.
                    intent.setAction("logout_action");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    LogUtil.d("h5 logout 失败");
                    callJs(getMethod(jsonValueStr), buildResult(0, null));
                }
            }
        });
    }

    /**
     * Reports an item purchase to the SDK under action BUY_ITEM. Missing numeric fields become 0
     * through optInt and missing strings become empty through optString. The map is built on the
     * bridge thread and handed to the UI thread for upload.
     */
    @JavascriptInterface
    public void uploadBuyData(String jsonValueStr) {
        LogUtil.d("h5 uploadPayData Params = " + jsonValueStr);
        try {
            JSONObject paramObject = new JSONObject(getParams(jsonValueStr));
            final HashMap<String, Object> data = new HashMap<>();
            data.put("action", User.BUY_ITEM);
            data.put("CONSUME_COIN", paramObject.optInt("consume_coin"));
            data.put("CONSUME_BIND_COIN", paramObject.optInt("consume_bind_coin"));
            // 剩余游戏币
            data.put("REMAIN_COIN", paramObject.optInt("remain_coin"));
            data.put("REMAIN_BIND_COIN", paramObject.optInt("remain_bind_coin"));
            data.put("ITEM_COUNT", paramObject.optInt("item_count"));
            data.put("ITEM_NAME", paramObject.optString("item_name"));
            data.put("ITEM_DESC", paramObject.optString("item_desc"));
            LogUtil.d("uploadBuyData = " + data);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(activity, data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards role lifecycle events to the SDK. The action code selects which SDK action is
     * tagged; an unrecognised code leaves "action" out of the map while the role fields are still
     * sent.
     */
    @JavascriptInterface
    public void uploadUserData(String jsonValueStr) {
        LogUtil.d("h5 uploadUserData1 Params = " + jsonValueStr);
        try {
            JSONObject paramObject = new JSONObject(getParams(jsonValueStr));
            final HashMap<String, Object> data = new HashMap<>();
            int action = paramObject.optInt("action");
            switch (action) {
                case User.ENTER_SERVER:
                    data.put("action", User.ENTER_SERVER);
                    // Only server entry caches the role, so uploadRoleAction has role details only
                    // after this case has run.
                    roleInfo = BasicRoleInfo.fromJson(paramObject);
                    break;
                case User.CREATE_ROLE:
                    data.put("action", User.CREATE_ROLE);
                    break;
                case User.UPDATE_LEVEL:
                    data.put("action", User.UPDATE_LEVEL);
                    break;
            }
            LogUtil.d("h5 uploadUserData1 mBasicRoleInfo = " + roleInfo);
            // Every role field is sent as a string whatever its JSON type, and as an empty string
            // when absent.
            data.put("serverID", paramObject.optString("server_id"));
            data.put("serverName", paramObject.optString("server_name"));
            data.put("roleID", paramObject.optString("role_id"));
            data.put("roleName", paramObject.optString("role_name"));
            data.put("roleLevel", paramObject.optString("role_level"));
            data.put("vipLevel", paramObject.optString("vip_level"));
            data.put("balance", paramObject.optString("balance"));
            data.put("role_create_time", paramObject.optString("role_create_time"));
            data.put("role_update_time", paramObject.optString("role_update_time"));
            data.put("zoneId", paramObject.optString("zone_id"));
            data.put("zoneName", paramObject.optString("zone_name"));
            LogUtil.d("uploadUserData = " + data);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChannelInterface.uploadUserData(activity, data);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other handlers, "id" and "level" are read from the top-level object, not from
     * "params". The SDK call runs directly on the calling thread rather than being posted, and
     * role fields are added only once roleInfo is set.
     */
    @JavascriptInterface
    public void uploadRoleAction(String jsonValueStr) {
        LogUtil.d("uploadRoleAction jsParams=" + jsonValueStr + " " + roleInfo);
        try {
            JSONObject paramObject = new JSONObject(jsonValueStr);
            HashMap<String, Object> dataObjectMap = new HashMap<>();
            dataObjectMap.put("type", paramObject.optString("id"));
            dataObjectMap.put("level", paramObject.optString("level"));
            if (roleInfo != null) {
                dataObjectMap.put("serverID", roleInfo.serverId);
                dataObjectMap.put("serverName", roleInfo.serverName);
                dataObjectMap.put("roleID", roleInfo.roleId);
                dataObjectMap.put("roleName", roleInfo.roleName);
                dataObjectMap.put("roleLevel", roleInfo.roleLevel);
            }
            ChannelInterface.uploadRoleAction(activity, dataObjectMap);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the order fields from "params" and posts a BuyTask to the UI thread. The raw string
     * travels with the task so the callback can find the "method" name.
     */
    @JavascriptInterface
    public void buy(final String jsonValueStr) {
        LogUtil.d("h5 buy Params = " + jsonValueStr);
        try {
            JSONObject objectValue = new JSONObject(getParams(jsonValueStr));
            String orderId = objectValue.optString("order_id");
            String roleUid = objectValue.optString("role_uid");
            String roleName = objectValue.optString("role_name");
            String roleLevel = objectValue.optString("role_level");
            String serverId = objectValue.optString("server_id");
            String serverName = objectValue.optString("server_name");
            String productName = objectValue.optString("product_name");
            String productId = objectValue.optString("product_id");
            String payInfo = objectValue.optString("pay_info");
            int productCount = objectValue.optInt("product_count");
            int realPayMoney = objectValue.optInt("real_pay_money");
            String notifyUrl = objectValue.optString("notify_url");
            String extraData = objectValue.optString("extra_data");
            String productCountLimit = objectValue.optString("product_count_limit");
            // The limit is passed to the SDK as JSON text, so product_count_limit "5" becomes
            // {"product_count_limit":"5"}.
            JSONObject productCountLimitObject = new JSONObject();
            productCountLimitObject.put("product_count_limit", productCountLimit);
            activity.runOnUiThread(new BuyTask(orderId, roleUid, roleName, roleLevel, serverId, serverName, productName, productId, payInfo, productCount, realPayMoney, notifyUrl, productCountLimitObject, extraData, jsonValueStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Immutable snapshot of one purchase request, run on the UI thread; its inner BuyCallback
     * reports the SDK outcome back to the page.
     */
    class BuyTask implements Runnable {
        final String orderId;
        final String roleUid;
        final String roleName;
        final String roleLevel;
        final String serverId;
        final String serverName;
        final String productName;
        final String productId;
        final String payInfo;
        final int productCount;
        final int realPayMoney;
        final String notifyUrl;
        final JSONObject productCountLimit;
        final String extraData;
        final String rawParams;


        BuyTask(String orderId, String roleUid, String roleName, String roleLevel, String serverId,
                String serverName, String productName, String productId, String payInfo, int productCount,
                int realPayMoney, String notifyUrl, JSONObject productCountLimit, String extraData,
                String rawParams) {
            this.orderId = orderId;
            this.roleUid = roleUid;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            this.serverId = serverId;
            this.serverName = serverName;
            this.productName = productName;
            this.productId = productId;
            this.payInfo = payInfo;
            this.productCount = productCount;
            this.realPayMoney = realPayMoney;
            this.notifyUrl = notifyUrl;
            this.productCountLimit = productCountLimit;
            this.extraData = extraData;
            this.rawParams = rawParams;
        }

        @Override
        public void run() {
            ChannelInterface.buy(activity,
                    orderId,//订单号!!!
                    roleUid,//角色id
                    roleName, //角色姓名
                    roleLevel, //角色等级

                    serverId, //服务器ID
                    serverName, //服务器昵称

                    productName, //道具名字
                    productId, //道具id
                    payInfo, //道具描述
                    productCount, //购买数量

                    realPayMoney, //价格

                    notifyUrl,//notify url

                    productCountLimit.toString(),//product_count_limit
                    extraData,//extra_data
                    new BuyCallback());
        }

        class BuyCallback implements IDispatcherCb {
            public BuyCallback() {
            }

            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                if (resultCode == ErrorCode.ERR_OK) {
                    LogUtil.d("h5 buy 成功");
                    callJs(getMethod(rawParams), buildResult(1, null));
                } else {
                    LogUtil.d("h5 buy 失败");
                    // For game ids 169 and 170 a failed purchase produces no JavaScript callback
                    // at all.
                    if (isSupportedGame()) return;
                    callJs(getMethod(rawParams), buildResult(0, null));
                }
            }
        }
    }

    /**
     * Shows a rewarded ad on the UI thread and reports ERR_OK as ret 1, and any other code as ret
     * 0, to the "method" callback.
     */
    @JavascriptInterface
    public void showRewordVideoAd(String jsonValueStr) {
        activity.runOnUiThread(new RewardAdTask(jsonValueStr));
    }

    /**
     * Carries the raw request so the ad callback can resolve the JavaScript function name.
     */
    class RewardAdTask implements Runnable {
        final String rawParams;

        RewardAdTask(String rawParams) {
            this.rawParams = rawParams;
        }

        @Override
        public void run() {
            ChannelInterface.showRewordAd(new RewardAdCallback());
        }

        class RewardAdCallback implements IDispatcherCb {
            @Override
            public void onFinished(int resultCode, JSONObject jsonObject) {
                String buildResult;
                if (resultCode == ErrorCode.ERR_OK) {
                    buildResult = buildResult(1, null);
                } else {
                    buildResult = buildResult(0, null);
                }
                callJs(getMethod(rawParams), buildResult);
            }
        }
    }
}
