/*
 * Sends requests through the shared NetworkClient, either as a JSON POST or as a GET with query
 * parameters; in both cases the answer comes back on the main thread.
 */
package com.evdelix.union.dl_common.common;

import android.net.Uri;

import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;

import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Posts params as one JSON object.
     */
    public static void request(String url, Map<String, Object> params, HttpCallback<JSONObject> callback) {
        // JSONObject converts nested maps and lists into JSON objects and arrays.
        NetworkClient.getInstance().post(url, new JSONObject(params).toString(), callback);
    }

    /**
     * A GET with params, if any, in the query.
     */
    public static void requestNormal(String url, Map<String, String> params, HttpCallback<JSONObject> callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // appendQueryParameter percent-encodes each key and value; with null params no
                // query is added.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        NetworkClient.getInstance().get(builder.build().toString(), callback);
    }
}
