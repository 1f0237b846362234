package com.zennotra.micshell.web.system;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.WebContainer;
import com.tencent.smtt.export.external._n_sundown_poet._n_expanding_undiscovered;
import com.tencent.smtt.export.external._n_sundown_poet._n_personalized_pained;
import com.tencent.smtt.export.external._n_sundown_poet._n_weekday_fireworks;

import _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist._n_before_unfortunately;
import _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist._n_geometric_fairness;
import _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist._n_heck_fragment;
import _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist._n_squeak_unwilling;

/**
 * Game WebView built on _n_heck_fragment. Requests go through ResourceInterceptor, and a
 * main-frame error for the current page reveals errorView.
 */
public class X5WebGame extends _n_heck_fragment implements WebContainer {
    View errorView;
    private ResourceInterceptor resourceInterceptor;
    private String requestUrl;

    public X5WebGame(final Activity context, View errorView) {
        super(context);
        LogUtil.e("X5GameWebview");
        LogUtil.e(getX5WebViewExtension() != null ? "使用x5浏览器" : "使用系统浏览器1");
        setupWebView(context);

        // errorView is set after setupWebView. The clients read the field only when their
        // callbacks fire.
        this.errorView = errorView;
    }

    private void setupWebView(final Activity context) {
        // Page scripts reach the bridge object under the name "UnionSdk"; renaming it breaks those
        // scripts.
        _n_sentiment_likeness(new JsBridge(this, context), "UnionSdk");

        // Created before the clients are installed, so their callbacks never see a null
        // interceptor.
        resourceInterceptor = new ResourceInterceptor(context);

        _n_geometric_fairness webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting._n_threemonth_peacemaker(false);
        }
        webSetting._n_handful_informative(_n_geometric_fairness._n_protocol_preservationist_2.SINGLE_COLUMN);
        webSetting._n_protocol_preservationist(true);
        _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist._n_protocol_preservationist_2._n_waiting_annoyance()
                ._n_sundown_poet(true);

        // 加载缓存否则网络
        webSetting._n_sundown_poet(-1);
        // 开启javascript
        webSetting._n_espresso_discount(true);
        webSetting._n_curtail_grit(true);
        // 开启 DOM storage API 功能
        webSetting._n_therein_rebuke(true);
        // The files path has no trailing slash, so "/data/user/0/app/files" becomes
        // "/data/user/0/app/filescache/". FallbackWebView builds the same paths.
        webSetting._n_waiting_annoyance(getContext().getFilesDir().getAbsolutePath() + "/cache/");
        // 1024 * 1024 * 100 = 104,857,600 bytes, i.e. 100 MiB.
        webSetting._n_athleticism_cause(1024 * 1024 * 100);
        webSetting._n_protocol_preservationist(true);
        webSetting._n_undefeated_ripen(getContext().getFilesDir().getAbsolutePath() + "/db/");
        webSetting._n_motherinlaw_seamless(true);

        setWebChromeClient(new _n_squeak_unwilling() {
        });

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollContainer(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Remote WebView debugging only for debuggable builds
        if (Build.VERSION.SDK_INT >= 19) {
            ApplicationInfo appInfo = getContext().getApplicationInfo();
            if (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                // This is a static android.webkit.WebView call, so it applies to platform WebViews
                // in the process.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // 突破https屏蔽
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 参数是int类型，WebSettings.MIXED_CONTENT_ALWAYS_ALLOW 和 MIXED_CONTENT_NEVER_ALLOW 和 MIXED_CONTENT_COMPATIBILITY_MODE
            webSetting._n_clearinghouse_goal(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebChromeClient(new _n_squeak_unwilling() {

            @Override
            public void _n_host_venerable(_n_heck_fragment view, int newProgress) {
                super._n_host_venerable(view, newProgress);
                LogUtil.d("game url load progress " + newProgress);
            }

            @Override
            public boolean _n_motherinlaw_seamless(com.tencent.smtt.export.external._n_sundown_poet._n_athleticism_cause_2 message) {
                Log.d("onConsoleMessage", message != null ? message._n_waiting_annoyance() + " -- From line " + message._n_athleticism_cause() + " of " + message._n_protocol_preservationist() : "onConsoleMessage null");
                // Returning true marks the console message as handled once it is logged.
                return true;
            }

        });

        setWebViewClient(new _n_before_unfortunately() {
            @Override
            public void _n_espresso_discount(_n_heck_fragment webView, _n_weekday_fireworks webResourceRequest, _n_personalized_pained webResourceError) {
                LogUtil.e("onReceivedError--->" + webResourceRequest._n_protocol_preservationist().toString() + " error=" + webResourceError.toString() + " isMainFrame=" + webResourceRequest._n_athleticism_cause());
                // Only ever shows errorView; nothing in this class hides it again.
                if (isCurrentPageError(webResourceRequest)) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void _n_motherinlaw_seamless(_n_heck_fragment webView, String url) {
                resourceInterceptor.notifyPageFinished(webView, url);
            }

            @Override
            public _n_expanding_undiscovered _n_undecided_agriculture(_n_heck_fragment webView, String url) {
                // A null from shouldIntercept lets the request load normally.
                ResourceInterceptor.ResourceResponse responseData = resourceInterceptor.shouldIntercept(getRequestUrl(), url);
                if (responseData == null) {
                    return null;
                }
                if (responseData.headers == null) {
                    return new _n_expanding_undiscovered(responseData.mimeType, responseData.encoding, responseData.data);
                } else if (Build.VERSION.SDK_INT >= 21) {
                    // A response with headers needs the status/headers constructor, which exists
                    // from API 21. Below that the request is left to the network.
                    return new _n_expanding_undiscovered(responseData.mimeType, responseData.encoding, 200, "OK", responseData.headers, responseData.data);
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

    private boolean isCurrentPageError(_n_weekday_fireworks webResourceRequest) {
        String url = getUrl();
        if (url == null) {
            return webResourceRequest._n_athleticism_cause();
        }
        return webResourceRequest._n_athleticism_cause() && webResourceRequest._n_protocol_preservationist().toString().startsWith(url);
    }

    @Override
    public void open(String url) {
        // "http" also matches "https". Other schemes load but keep the previous requestUrl.
        if (url.startsWith("http")) {
            requestUrl = url;
        }
        _n_grievance_slaying(url);
    }

    @Override
    public View getWView() {
        return X5WebGame.this;
    }

    @Override
    public void onDestroy() {
        _n_heck_fragment();
    }
}
