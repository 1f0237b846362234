/*
 * Page that loads the URL passed in the url_action_key extra into a WebView, with a header back
 * image that finishes the activity. Caching is off and JavaScript is on.
 */
package com.evdelix.dl_assembly.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evdelix.dl_assembly.AgentResUtils;

/**
 * 带头布局WebView浏览器
 */
public class BaseAgreeWebActivity extends Activity {

    private WebView mWebView;
    /**
     * Callers put the address under this key; a missing extra leaves mUrl null when loadUrl runs.
     */
    protected static final String URL_ACTION_KEY = "url_action_key";
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AgentResUtils.getLayoutId(this, "dl_activity_agree_web"));
        findViewById(AgentResUtils.getViewId(this, "dl_agent_image_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUrl = getIntent().getStringExtra(URL_ACTION_KEY);
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(AgentResUtils.getViewId(this, "agree_webview"));
        //设置WebChromeClient类
        mWebView.setWebChromeClient(new WebChromeClient());
        //setting 相关设置
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // With LOAD_NO_CACHE set just above, each load ignores stored copies and comes from the
        // network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
    }
}
