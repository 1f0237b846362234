/*
 * Builds JSONObject login responses with fixed field names and stores the guest flag as the
 * integer 1 or 0. If JSONObject.put throws JSONException, the error is logged and the methods
 * return null instead of a partial object. The deprecated overload also returns null early when
 * session_id or channel is null.
 */
package com.evdelix.union.dl_common.utils;

import com.seldalor.union.b_common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Utils
 */
public class JsonMaker {
    /**
     * "others" is added only when it is non-null. The other arguments are put as given, and
     * org.json's put with a null value removes the key, so a null uid leaves no "uid" field.
     */
    public static JSONObject makeLoginResponse(
            String uid,
            String userName,
            String session_id,
            String channel,
            Boolean guest,
            String others
    ) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            if (others != null) {
                json.put("others", others);
            }
            json.put("uid", uid);
            json.put("user_name", userName);
            json.put("session_id", session_id);
            json.put("channel", channel);
            if (guest) {
                json.put("guest", 1);
            } else {
                json.put("guest", 0);
            }
            return json;
        } catch (JSONException e) {
            json = null;
            e.printStackTrace();
            LogUtil.e("fail to make json");
        }
        return json;
    }

    /**
     * Changes the passed object in place and returns that same instance, setting "guest" to 1 or
     * 0.
     */
    public static JSONObject makeLoginGuestResponse(
            boolean guest,
            JSONObject json

    ) {
        try {
            if (guest) {
                json.put("guest", 1);
            } else {
                json.put("guest", 0);
            }
            return json;
        } catch (JSONException e) {
            LogUtil.e("fail to makeLoginGuestResponse. " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Older variant with no user_name field; it requires session_id and channel.
     */
    @Deprecated
    public static JSONObject makeLoginResponse(
            String uid,
            String session_id,
            String channel,
            Boolean guest,
            String others
    ) {
        JSONObject json = null;
        // A null session_id or channel returns null before any object is built.
        if (session_id == null || channel == null) {
            return json;
        }
        try {
            json = new JSONObject();
            if (others != null) {
                json.put("others", others);
            }
            json.put("uid", uid);
            json.put("session_id", session_id);
            json.put("channel", channel);
            if (guest) {
                json.put("guest", 1);
            } else {
                json.put("guest", 0);
            }
            return json;
        } catch (JSONException e) {
            json = null;
            e.printStackTrace();
            LogUtil.e("fail to make json");
        }
        return json;
    }

}
