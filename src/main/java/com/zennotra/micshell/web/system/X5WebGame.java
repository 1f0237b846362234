/*
 * Hosts the game page in Tencent's X5 WebView with the same settings as the platform variant and
 * exposes it through WebContainer. setupWebView installs JsBridge, the cache, storage and
 * scrolling settings, a logging chrome client, and a WebViewClient. That client routes each
 * request through this package's ResourceInterceptor, using the root URL recorded by open. A null
 * from the interceptor leaves the request to the network, and finished pages are passed on to the
 * interceptor.
 */
package com.zennotra.micshell.web.system;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.WebContainer;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Game WebView built on the X5 WebView. Requests go through ResourceInterceptor, and a
 * main-frame error for the current page reveals errorView.
 */
public class X5WebGame extends WebView implements WebContainer {
    /**
     * Shown on a current-page error. It is set after setupWebView, which works because the
     * callbacks read it only when they fire.
     */
    View errorView;
    private ResourceInterceptor resourceInterceptor;
    /**
     * Root URL given to the interceptor with each request; only open sets it.
     */
    private String requestUrl;

    public X5WebGame(final Activity context, View errorView) {
        super(context);
        LogUtil.e("X5WebGame");
        // A non-null X5 extension means the X5 core is active, so this log records which engine
        // renders the page.
        LogUtil.e(getX5WebViewExtension() != null ? "使用x5浏览器" : "使用系统浏览器1");
        setupWebView(context);

        this.errorView = errorView;
    }

    private void setupWebView(final Activity context) {
        // Page scripts reach JsBridge as window.UnionSdk.
        addJavascriptInterface(new JsBridge(this, context), "UnionSdk");

        resourceInterceptor = new ResourceInterceptor(context);

        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // 加载缓存否则网络
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启javascript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // 104,857,600 bytes (100 MiB) of application cache under the private files directory.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 100);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabasePath(getContext().getFilesDir().getAbsolutePath() + "/db/");
        webSetting.setDatabaseEnabled(true);

        setWebChromeClient(new WebChromeClient() {
        });

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Remote WebView debugging only for debuggable builds
        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                // This calls the static method of the platform WebView class, which turns on
                // remote debugging for platform WebViews across the process.
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // 突破https屏蔽
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 参数是int类型，WebSettings.MIXED_CONTENT_ALWAYS_ALLOW 和 MIXED_CONTENT_NEVER_ALLOW 和 MIXED_CONTENT_COMPATIBILITY_MODE
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Log.d("onConsoleMessage", message != null ? message.message() + " -- From line " + message.lineNumber() + " of " + message.sourceId() : "onConsoleMessage null");
                // Returning true marks the message as handled once it is logged.
                return true;
            }

        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                LogUtil.e("onReceivedError--->" + webResourceRequest.getUrl().toString() + " error=" + webResourceError.toString() + " isMainFrame=" + webResourceRequest.isForMainFrame());
                // Errors in images, scripts or subframes are only logged and leave errorView
                // hidden.
                if (isCurrentPageError(webResourceRequest)) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Every finished load is passed to the interceptor with its URL.
                resourceInterceptor.notifyPageFinished(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // A null from shouldIntercept lets the request load normally.
                ResourceInterceptor.ResourceResponse responseData = resourceInterceptor.shouldIntercept(getRequestUrl(), url);
                if (responseData == null) {
                    return null;
                }
                // Without headers, the three-argument form is used. With headers, the status-code
                // form needs API 21, so older devices get null and the request goes to the
                // network.
                if (responseData.headers == null) {
                    return new WebResourceResponse(responseData.mimeType, responseData.encoding, responseData.data);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    return new WebResourceResponse(responseData.mimeType, responseData.encoding, 200, "OK", responseData.headers, responseData.data);
                }
                return null;
            }
        });
    }

    /**
     * Null until an http or https URL is loaded through open.
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * With no current URL, any main-frame error counts. Otherwise the request URL must start with
     * the current one: a current a/index.html matches a/index.html?v=2 but not b/index.html.
     */
    private boolean isCurrentPageError(WebResourceRequest webResourceRequest) {
        String url = getUrl();
        if (url == null) {
            return webResourceRequest.isForMainFrame();
        }
        return webResourceRequest.isForMainFrame() && webResourceRequest.getUrl().toString().startsWith(url);
    }

    @Override
    public void open(String url) {
        // Only URLs starting with http set the root. Other schemes still load but keep the
        // previous root, which stays null if no http URL has been opened.
        if (url.startsWith("http")) {
            requestUrl = url;
        }
        loadUrl(url);
    }

    @Override
    public View getWView() {
        // Returns this view so the caller can place it in its layout.
        return X5WebGame.this;
    }

    @Override
    public void onDestroy() {
        // Frees the X5 view, which must not be used afterwards.
        destroy();
    }
}
