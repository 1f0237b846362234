/*
 * Fetches the game URL and a mobile-model config from the gateway while the shared loading dialog
 * is shown. Both unwrap the same reply shape: ret 1 means the payload is in content, and any other
 * ret passes msg on as the error. For the game URL, each transport failure resends the same params
 * to the same path and query on the next domain from SwitchDomainManager. The caller hears of the
 * failure only after the last domain has been tried. The static domainIndex carries the position
 * between attempts and returns to 0 once the list is exhausted.
 */
package com.zennotra.micshell.util;

import android.content.Context;
import android.text.TextUtils;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.bean.DomainBean;
import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.union.b_common.utils.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameUrlFetcher {

    public static void requestGameUrl(Context context, final HttpCallback<String> callback) {
        LoadingDialog.showLoading(context);
        // Final so that the anonymous callback can resend the same params on each domain retry.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelInterface.getGameId());
        params.put("channel_id", ChannelInterface.getChannelID());
        params.put("game_channel_id", ChannelInterface.getGameChannelId());
        RequestManager.requestNormal(ApiUrls.gameUrlApi, params, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("gm onSuccess");
                // The dialog is dismissed before any branch, so every reply closes it.
                LoadingDialog.dismissLoading();
                if (jsonObject != null) {
                    int ret = jsonObject.optInt("ret");
                    // Any ret other than 1 is treated as a failure, including a missing field, for
                    // which optInt gives 0.
                    if (ret == 1) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        if (content != null) {
                            // optString yields an empty string, not null, when game_url is absent,
                            // so a success can carry an empty URL.
                            callback.onSuccess(content.optString("game_url"));
                        } else {
                            callback.onFail(-1, "数据异常");
                        }
                    } else {
                        callback.onFail(-1, jsonObject.optString("msg"));
                    }
                } else {
                    callback.onFail(-1, "数据异常");
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                LogUtil.d("gm onFail：" + failMsg);
                String domainUrl = nextDomainUrl(ApiUrls.gameUrlApi);
                if (!TextUtils.isEmpty(domainUrl)) {
                    // Passing this reuses the same callback, so a further failure comes back here
                    // and moves on to the next domain.
                    RequestManager.requestNormal(domainUrl, params, this);
                } else {
                    // The dialog stays up through retries and is closed here only when no domain
                    // is left.
                    LoadingDialog.dismissLoading();
                    callback.onFail(-1, failMsg);
                }
            }
        });
    }

    /**
     * Reset only when the list runs out, not on success, so a later request resumes from the
     * domain after the last one tried.
     */
    private static int domainIndex = 0;

    private static String nextDomainUrl(String api) {
        ArrayList<DomainBean> domains = SwitchDomainManager.getInstance().getDomain();
        // An empty list, or an index past the last domain, resets the index and returns null,
        // which ends retrying.
        if (domains.isEmpty() || domainIndex >= domains.size()) {
            domainIndex = 0;
            return null;
        }
        try {
            URI uri = new URI(api);
            String apiPath = uri.getPath();
            if (uri.getQuery() != null) {
                apiPath += "?" + uri.getQuery();
            }
            DomainBean b = domains.get(domainIndex);
            domainIndex ++;
            return b.getUrl() + apiPath;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A malformed API URL returns null without advancing the index, so the caller stops
        // retrying.
        return null;
    }

    public static void requestMobileModel(Context context, final HttpCallback<JSONObject> callback) {
        LoadingDialog.showLoading(context);
        // Sent without params and without domain fallback, so a failure goes straight to the
        // caller.
        RequestManager.requestNormal(ApiUrls.mobileModelApi, null, new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("requestUseX5Mobile：" + jsonObject);
                LoadingDialog.dismissLoading();
                if (jsonObject != null) {
                    int ret = jsonObject.optInt("ret");
                    if (ret == 1) {
                        JSONObject content = jsonObject.optJSONObject("content");
                        if (content != null) {
                            callback.onSuccess(content);
                        } else {
                            callback.onFail(-1, "数据异常");
                        }
                    } else {
                        callback.onFail(-1, jsonObject.optString("msg"));
                    }
                } else {
                    callback.onFail(-1, "数据异常");
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                LogUtil.d("requestUseX5Mobile：" + failMsg);
                LoadingDialog.dismissLoading();
                callback.onFail(-1, failMsg);
            }
        });
    }
}
