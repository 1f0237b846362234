/*
 * Serves WebView requests from the app's assets instead of the network when ChannelSdk allows it,
 * and announces finished pages. interceptRequest first asks ChannelSdk for a ready response, then
 * for an asset path. It builds a response from that asset, taking the MIME type from
 * content_type.json or from a fixed fallback list. A null result at any step sends the request to
 * the network.
 */
package com.zennotra.micshell._n_therein_rebuke._n_athleticism_cause;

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
    /**
     * Extension-to-MIME table. It stays null when the asset is missing, empty or not valid JSON.
     */
    private JSONObject contentTypes;
    private ChannelSdk gameHandler;

    /**
     * headers stays null after the three-argument constructor, and callers use that null to choose
     * a response without a status code.
     */
    public static class ResponseData {
        public String mimeType, encoding;
        public InputStream data;
        public Map<String, String> headers;

        public ResponseData(String mimeType, String encoding, InputStream data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }

        public ResponseData(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
            this.headers = headers;
        }
    }

    public ResourceInterceptor(Context context) {
        this.context = context;
        String content_type = AssetUtils.readAssetAsString(context, "evdelix_chameleon/content_type.json");
        if (!TextUtils.isEmpty(content_type)) {
            try {
                contentTypes = new JSONObject(content_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The context must be a GameActivity; any other Context fails this cast.
        gameHandler = ((GameActivity) context).channelSdk;
    }

    // MIME type comes from content_type.json by file extension, or from a fixed list when that file is missing
    private ResponseData buildResponse(String loc, InputStream is) {
        // Without the table, only .js, .png, .json and .ani are served. Any other path returns
        // null, and the caller then closes the stream.
        if (contentTypes == null) {
            if (loc.endsWith(".js")) {
                return new ResponseData("application/x-javascript", "UTF-8", is);
            }
            if (loc.endsWith(".png")) {
                return new ResponseData("image/png", "UTF-8", is);
            }
            if (loc.endsWith(".json")) {
                return new ResponseData("text/plain", "UTF-8", is);
            }
            if (loc.endsWith(".ani")) {
                return new ResponseData("application/octet-stream", "UTF-8", is);
            }
            return null;
        }

        // ext keeps the dot, so table keys must include it: "res/a.min.js" gives ".js". A loc with
        // no dot is taken whole.
        String ext = loc.substring(Math.max(loc.lastIndexOf("."), 0));
        // With the table present, a response is always built, and unknown extensions are sent as
        // octet-stream. Every response declares UTF-8, binary types included.
        if (!contentTypes.has(ext)) {
            return new ResponseData("application/octet-stream", "UTF-8", is);
        }
        return new ResponseData(contentTypes.optString(ext), "UTF-8", is);
    }

    public void onPageFinished(View webView, String url) {
        // Loads of about:blank are not reported.
        if (TextUtils.equals(url, "about:blank")) {
            return;
        }
        LogUtil.d("game url load progress onPageFinished");
        Intent intent = new Intent();
        intent.setAction("page_finish");
        // This is a local broadcast, so only receivers in this process registered for page_finish
        // get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public ResponseData interceptRequest(String rootUrl, String loadUrl) {
        // With local serving switched off, every request goes to the network.
        if (!gameHandler.isLocalResourceEnabled()) {
            return null;
        }
        ResponseData webViewResponse = gameHandler.findResponse(rootUrl, loadUrl);
        if (webViewResponse != null) {
            return webViewResponse;
        } else {
            // An empty path means the resource has no local copy.
            String loc = gameHandler.getLocalPath(rootUrl, loadUrl);
            if (TextUtils.isEmpty(loc)) {
                return null;
            }

            try {
                // 但是如果本地没有对应的文件，还是要走网络
                InputStream is = context.getAssets().open(loc);

                ResponseData responseData = buildResponse(loc, is);
                if (responseData != null) {
                    Log.d("shouldIntercept", "use loc " + loc);
                    return responseData;
                }
                // No MIME type was found, so the stream is closed before falling through to null.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
