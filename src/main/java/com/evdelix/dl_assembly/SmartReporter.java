/*
 * Reports a single user-agreement screen event to the data endpoint. reportAction wraps the tag
 * and a timestamp into a one-element click array and sends it through RequestManager to
 * UnionUrl.DATA_URL. The public constants are the tag values listed in the class comment.
 */
package com.evdelix.dl_assembly;

import com.evdelix.union.dl_common.common.RequestManager;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.union.b_common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user_id		开发者uid
 * click	用户协议页面中按钮点击事件上报数据数组
 * event_tag	数组内的各个事件对象中标记事件的标签，每个事件的tag不可重复。（参考下面列出的字段）
 * click_time	各个事件发生的时间戳
 * <p>
 * event_tag取值：
 * <p>
 * 事件-标记
 * 首次用户协议页面开启-first_user_agree_page_open
 * 用户同意按钮点击-agree_button_click
 * 用户拒绝按钮点击-refuse_button_click
 * 查看隐私政策文本内容点击-see_private_text_content_click
 * 查看用户协议文本内容点击-see_user_agree_text_content_click
 * 二次确认拒绝页面打开-second_request_page_open
 * 二次确认拒绝页面同意点击-second_request_agree_click
 * 二次确认拒绝页面拒绝点击button-second_request_refuse_click
 */
public class SmartReporter {

    public static final String FIRST_USER_AGREE_PAGE_OPEN = "first_user_agree_page_open";
    public static final String AGREE_BUTTON_CLICK = "agree_button_click";
    public static final String REFUSE_BUTTON_CLICK = "refuse_button_click";
    public static final String SEE_PRIVATE_TEXT_CONTENT_CLICK = "see_private_text_content_click";
    public static final String SEE_USER_AGREE_TEXT_CONTENT_CLICK = "see_user_agree_text_content_click";
    public static final String SECOND_REQUEST_PAGE_OPEN = "second_request_page_open";
    public static final String SECOND_REQUEST_AGREE_CLICK = "second_request_agree_click";
    public static final String SECOND_REQUEST_REFUSE_CLICK = "second_request_refuse_click";

    /**
     * Fire-and-forget: the method returns at once and the callbacks only log, so a failed report
     * is neither retried nor reported to the caller.
     */
    public static void reportAction(String tag) {
        Map<String, Object> params = new HashMap<>();
        JSONObject jo = new JSONObject();
        JSONArray ja = new JSONArray();

        try {
            jo.put("event_tag", tag);
            // Whole Unix seconds; dividing the millisecond clock by 1000 drops the remainder.
            jo.put("click_time", System.currentTimeMillis() / 1000L);
            ja.put(jo);
        } catch (JSONException e) {
            // If building the event fails, the request is still sent, with an empty click array.
            e.printStackTrace();
        }
        params.put("user_id", "");
        // click carries the JSONArray itself with one object per call, so each call reports
        // exactly one event.
        params.put("click", ja);
        RequestManager.request(UnionUrl.DATA_URL, params, new HttpCallback<JSONObject>() {
            @Override
            public void onFail(int code, String error) {
                LogUtil.d("reportGameActionData onFail:" + error);
            }

            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("reportGameActionData onSuccess:" + data);
            }
        });
    }
}
