package com.tencent.smtt.export.external._n_sundown_poet;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for the X5 kernel's WebResourceResponse, made into the platform's.
 */
public class _n_expanding_undiscovered {

    private final WebResourceResponse response;

    public _n_expanding_undiscovered(String mimeType, String encoding, InputStream data) {
        response = new WebResourceResponse(mimeType, encoding, data);
    }

    public _n_expanding_undiscovered(String mimeType, String encoding, int statusCode, String reasonPhrase,
                                     Map<String, String> responseHeaders, InputStream data) {
        response = new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public WebResourceResponse toPlatform() {
        return response;
    }
}
