/*
 * Hosts the game page in the platform WebView and exposes it through the app's WebContainer
 * interface. The constructor calls setupWebView, which installs the JS bridge, the cache and
 * storage settings, and two clients. open records the http root URL, and shouldInterceptRequest
 * passes that URL to ResourceInterceptor with each request URL so local asset responses can
 * replace network loads. Finished pages are also passed to the interceptor, and a main-frame error
 * for the current page makes errorView visible.
 */
package com.zennotra.micshell._n_therein_rebuke._n_athleticism_cause;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.WebContainer;
import com.zennotra.micshell.web.system.JsBridge;

/**
 * Platform-WebView counterpart of X5WebGame, with the same settings, interception and error
 * handling.
 */
public class FallbackWebView extends WebView implements WebContainer {
    /**
     * Shown by onReceivedError. It is assigned after setupWebView, which works because the client
     * callbacks read the field only when they fire.
     */
    View errorView;
    private ResourceInterceptor resourceInterceptor;
    /**
     * Root URL of the last http or https page passed to open. It is null until then, and URLs with
     * other schemes leave it unchanged.
     */
    private String requestUrl;

    public FallbackWebView(final Activity context, View errorView) {
        super(context);
        LogUtil.e("使用系统浏览器");
        setupWebView(context);

        this.errorView = errorView;
    }

    private void setupWebView(final Activity context) {
        // Page scripts reach JsBridge as window.UnionSdk. It is added before any page loads, so
        // the first page already has it.
        addJavascriptInterface(new JsBridge(this, context), "UnionSdk");

        // Built here because its constructor needs the Activity, which it casts to GameActivity.
        resourceInterceptor = new ResourceInterceptor(context);

        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setAppCacheEnabled(true);
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);

        // 加载缓存否则网络
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启javascript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        // Cache and database stores both live under the app's private files directory.
        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // 100 * 1024 * 1024 = 104,857,600 bytes of application cache.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 100);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "/db/");
        webSetting.setDatabaseEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Remote WebView debugging only for debuggable builds
        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                this.setWebContentsDebuggingEnabled(true);
            }
        }

        // 突破https屏蔽
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 参数是int类型，WebSettings.MIXED_CONTENT_ALWAYS_ALLOW 和 MIXED_CONTENT_NEVER_ALLOW 和 MIXED_CONTENT_COMPATIBILITY_MODE
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                LogUtil.d("onConsoleMessage " + message + " -- From line " + lineNumber + " of " + sourceID);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Every finished load is forwarded. The interceptor ignores about:blank and
                // broadcasts the rest.
                resourceInterceptor.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("onReceivedError--->" + request.getUrl().toString() + " error=" + error.toString() + " isMainFrame=" + request.isForMainFrame());
                // Failures of sub-resources, such as a missing image, are only logged. Only
                // main-frame errors for the current page show errorView.
                if (isCurrentPageRequest(request)) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // A null result means local resources are off or nothing matched, and the WebView
                // then fetches from the network.
                ResourceInterceptor.ResponseData responseData = resourceInterceptor.interceptRequest(getRequestUrl(), url);
                if (responseData == null) {
                    return null;
                }
                // Responses without headers use the simple constructor. Responses with headers
                // need the status-code form, which exists only from API 21, so on older devices
                // they are dropped and the request goes to the network.
                if (responseData.headers == null) {
                    return new WebResourceResponse(responseData.mimeType, responseData.encoding, responseData.data);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    return new WebResourceResponse(responseData.mimeType, responseData.encoding, 200, "OK", responseData.headers, responseData.data);
                }
                return null;
            }
        });
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * With no current URL, any main-frame error counts. Otherwise the failing URL must start with
     * the current one: a current a/index.html matches a/index.html?v=2 but not b/index.html.
     */
    private boolean isCurrentPageRequest(WebResourceRequest webResourceRequest) {
        String url = getUrl();
        if (url == null) {
            return webResourceRequest.isForMainFrame();
        }
        return webResourceRequest.isForMainFrame() && webResourceRequest.getUrl().toString().startsWith(url);
    }

    @Override
    public void open(String url) {
        // Only URLs starting with http become the interceptor's root. A file or javascript URL
        // still loads but keeps the previous root.
        if (url.startsWith("http")) {
            requestUrl = url;
        }
        loadUrl(url);
    }

    @Override
    public View getWView() {
        // Returns this view so the caller can add it to its layout.
        return FallbackWebView.this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void loadUrl(@NonNull String url) {
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView, which must not be used after this call.
        this.destroy();
    }
}
