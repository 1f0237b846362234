/*
 * Android WebView that implements WebContainer for the game page. Construction registers a
 * JsBridge as the JavaScript object "UnionSdk", creates a ResourceInterceptor, and enables
 * JavaScript, DOM storage, caching and cookies. Its WebViewClient routes every request through the
 * interceptor, using the last http URL passed to open as the page context. It also forwards page
 * completion and shows errorView when the main page fails to load.
 */
package com.zennotra.micshell.web.system;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.WebContainer;

@SuppressWarnings("deprecation")
public class SystemWebView extends WebView implements WebContainer {
    private ResourceInterceptor interceptor;
    View errorView;
    private String currentUrl;

    public SystemWebView(Activity activity, View errorView) {
        super(activity);
        LogUtil.e("使用系统浏览器");
        configure(activity);
        this.errorView = errorView;
    }

    private void configure(Activity activity) {
        // Registered before any page loads, so scripts can call UnionSdk methods from the first
        // page; the bridge calls back into this view through open.
        addJavascriptInterface(new JsBridge(this, activity), "UnionSdk");
        interceptor = new ResourceInterceptor(activity);
        WebSettings ws = getSettings();
        if (Build.VERSION.SDK_INT >= 17) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCachePath(this.getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // App cache limit of 100 MB (100 * 1024 * 1024 bytes), stored under the app's files
        // directory.
        ws.setAppCacheMaxSize(100 * 1024 * 1024);
        ws.setAppCacheEnabled(true);
        ws.setDatabasePath(this.getContext().getFilesDir().getAbsolutePath() + "/db/");
        ws.setDatabaseEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            // Remote debugging of page content is switched on only for debuggable builds.
            if ((0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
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
                interceptor.notifyPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("onReceivedError--->" + request.getUrl().toString() + " error=" + error.toString() + " isMainFrame=" + request.isForMainFrame());
                // Subresource failures are only logged; only a failure of the page itself reveals
                // errorView.
                if (isMainFrameRequest(request))
                    errorView.setVisibility(View.VISIBLE);//请求主页面时出现错误，停靠到错误页
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // This callback receives only the resource URL, so getRequestUrl supplies the
                // interceptor with the last http page URL.
                ResourceInterceptor.ResourceResponse resource = interceptor.shouldIntercept(getRequestUrl(), url);
                WebResourceResponse resp = null;
                if (resource == null) {
                    return null;
                }
                if (resource.headers == null) {
                    return new WebResourceResponse(resource.mimeType, resource.encoding, resource.data);
                } else {
                    // Custom headers need the status-code constructor added in Lollipop. On older
                    // versions null is returned, and the request goes to the network.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        return new WebResourceResponse(resource.mimeType, resource.encoding, 200, "OK", resource.headers, resource.data);
                    }
                }
                return resp;
            }
        });


    }


    /**
     * 获得是否请求的是主页面
     */
    private boolean isMainFrameRequest(WebResourceRequest request) {
        // A main-frame request counts as the page itself only if its URL starts with the current
        // page URL. Before any page URL exists, the frame flag alone decides.
        String pageUrl = this.getUrl();
        if (pageUrl == null) return request.isForMainFrame();
        return request.isForMainFrame() && request.getUrl().toString().startsWith(pageUrl);
    }

    @Override
    public View getWView() {
        return this;
    }

    @Override
    public void open(String url) {
        // Only URLs starting with "http" are remembered, so javascript: callbacks from JsBridge do
        // not replace the page URL used for interception.
        if(url.startsWith("http")){
            currentUrl = url;
        }
        loadUrl(url);
    }

    @Override
    public void loadUrl(@NonNull String url) {
        super.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Releases the WebView; it must not be used after this.
        destroy();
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
    public void reload() {
        super.reload();
    }

    public String getRequestUrl() {
        return currentUrl;
    }
}
