/*
 * get and post differ only in the body they pass to execute, which queues one task on the daemon
 * worker. The task connects, writes the body for POST, reads the answer and turns it into either a
 * JSON result or a code and message. It then posts the outcome to the main looper, where exactly
 * one of onSuccess or onFail runs. Nothing is retried.
 */
package com.evdelix.union.dl_common.network;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.seldalor.union.b_common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP on one worker thread, so requests run in the order they are made. A 200 answer is parsed
 * as a JSON object; any other answer fails with its status code and the server's "msg", if any.
 */
public class NetworkClient {

    private static final NetworkClient INSTANCE = new NetworkClient();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "union-network");
        thread.setDaemon(true);
        return thread;
    });

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public void get(String url, HttpCallback<JSONObject> callback) {
        execute(url, null, callback);
    }

    public void post(String url, String jsonBody, HttpCallback<JSONObject> callback) {
        execute(url, jsonBody, callback);
    }

    private void execute(final String url, final String jsonBody, final HttpCallback<JSONObject> callback) {
        mExecutor.execute(() -> {
            // Stays -1 when no status arrives, as with a timeout or an unknown host.
            int code = -1;
            String msg;
            JSONObject result = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                // A null body leaves the default GET method.
                if (jsonBody != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = conn.getResponseCode();
                msg = conn.getResponseMessage();
                // Codes of 400 and above carry the body on the error stream, which read treats as
                // empty when it is null.
                String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                // Only 200 succeeds, so a 201 with a body still fails. A 200 whose body is not a
                // JSON object throws, and the catch then reports code 200 with the exception text.
                if (code == 200) {
                    result = new JSONObject(text);
                } else {
                    try {
                        // A failed body such as {"msg":"bad sign"} replaces the reason phrase with
                        // bad sign; without that key the phrase stays.
                        msg = new JSONObject(text).optString("msg", msg);
                    } catch (JSONException e) {
                        LogUtil.d("no JSON in the failed answer of " + url);
                    }
                }
            } catch (Exception e) {
                msg = e.toString();
            }
            final int resultCode = code;
            final String resultMsg = msg;
            final JSONObject data = result;
            // Callbacks pass through the main looper in the order the worker finishes requests,
            // which is the order they were made.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    LogUtil.d("request " + url + " failed: " + resultCode + " " + resultMsg);
                    callback.onFail(resultCode, resultMsg);
                }
            });
        });
    }

    private static String read(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The body is decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
