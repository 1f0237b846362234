/*
 * Serves WebView requests from bundled assets instead of the network. shouldIntercept asks the
 * channel SDK first for a ready response. Failing that, it asks for an asset path mapped from the
 * page URL and the request URL, then opens that asset with a MIME type chosen by file extension. A
 * null result lets the WebView load normally, and notifyPageFinished broadcasts page completion
 * locally.
 */
package com.zennotra.micshell.web.system;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.GameActivity;
import com.zennotra.micshell.sdk.ChannelSdk;
import com.zennotra.micshell.util.AssetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceInterceptor {
    private Context context;
    private JSONObject contentTypes;
    private ChannelSdk localResources;

    /**
     * The extension-to-MIME table is optional: when the asset is missing, empty or not valid JSON,
     * contentTypes stays null and createResponse uses its built-in list. The context must be a
     * GameActivity, whose channelSdk supplies the local-resource lookup.
     */
    public ResourceInterceptor(Context context) {
        this.context = context;
        String s = AssetUtils.readAssetAsString(context, "evdelix_chameleon/content_type.json");
        if (!TextUtils.isEmpty(s)) {
            try {
                contentTypes = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        localResources = ((GameActivity) context).channelSdk;
    }

    /**
     * With the table, the extension key includes the dot and unknown keys map to
     * application/octet-stream; "img/a.png" looks up ".png", and a path without a dot uses the
     * whole path as the key. Without the table only .js, .png, .json and .ani are served, and
     * anything else returns null.
     */
    private ResourceResponse createResponse(String path, InputStream inputStream) {
        ResourceResponse response = null;
        if (contentTypes == null) {
            if (path.endsWith(".js")) {
                response = new ResourceResponse("application/x-javascript", "UTF-8", inputStream);
            } else if (path.endsWith(".png")) {
                response = new ResourceResponse("image/png", "UTF-8", inputStream);
            } else if (path.endsWith(".json")) {
                response = new ResourceResponse("text/plain", "UTF-8", inputStream);
            } else if (path.endsWith(".ani")) {
                response = new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            }
        } else {
            String ext = path.substring(Math.max(path.lastIndexOf("."), 0));
            if (contentTypes.has(ext)) {
                response = new ResourceResponse(contentTypes.optString(ext), "UTF-8", inputStream);
            } else {
                response = new ResourceResponse("application/octet-stream", "UTF-8", inputStream);
            }
        }
        return response;
    }

    /**
     * Returns null whenever the request should go to the network: local resources disabled, no
     * mapped path, an unserved type, or an asset that cannot be opened. When no response is built,
     * the opened stream is closed here; otherwise it is handed over inside the response.
     */
    public ResourceResponse shouldIntercept(String requestUrl, String url) {
        if (!localResources.isLocalResourceEnabled()) return null;
        ResourceResponse sdkResponse = localResources.findResponse(requestUrl, url);
        if (sdkResponse != null) return sdkResponse;
        String localPath = localResources.getLocalPath(requestUrl, url);
        if (TextUtils.isEmpty(localPath)) return null;
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(localPath);
            ResourceResponse response = createResponse(localPath, inputStream);
            if (response != null) {
                Log.d("shouldIntercept", "use loc " + localPath);
            } else {
                inputStream.close();
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * about:blank loads are ignored, so only real pages send the "page_finish" local broadcast.
     */
    public void notifyPageFinished(View v, String url) {
        if (TextUtils.equals(url, "about:blank")) {
            return;
        }
        LogUtil.d("game url load progress onPageFinished");
        Intent intent = new Intent();
        intent.setAction("page_finish");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * headers stay null with the three-argument constructor. SystemWebView passes headers, with
     * status 200, only on Lollipop and later.
     */
    public static class ResourceResponse {
        public String mimeType;
        public String encoding;
        public InputStream data;

        public Map<String, String> headers;

        public ResourceResponse(String mimeType, String encoding, InputStream data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }

        public ResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
            this.headers = headers;
        }
    }
}
