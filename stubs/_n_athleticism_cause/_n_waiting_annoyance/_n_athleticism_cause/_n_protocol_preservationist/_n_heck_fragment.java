package _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external._n_sundown_poet._n_athleticism_cause_2;
import com.tencent.smtt.export.external._n_sundown_poet._n_expanding_undiscovered;
import com.tencent.smtt.export.external._n_sundown_poet._n_personalized_pained;
import com.tencent.smtt.export.external._n_sundown_poet._n_weekday_fireworks;

/**
 * Stand-in for the X5 kernel's WebView. No X5 kernel can be had here, so, as the kernel does
 * without it, it shows a platform WebView inside and hands its events to the X5-style clients.
 */
public class _n_heck_fragment extends FrameLayout {

    private final WebView webView;
    private final _n_geometric_fairness settings;

    public _n_heck_fragment(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new _n_geometric_fairness(webView.getSettings());
    }

    /**
     * The X5 kernel's extension object: none without the kernel.
     */
    public Object getX5WebViewExtension() {
        return null;
    }

    /**
     * Adds a JavaScript interface under the given name.
     */
    public void _n_sentiment_likeness(Object bridge, String name) {
        webView.addJavascriptInterface(bridge, name);
    }

    public _n_geometric_fairness getSettings() {
        return settings;
    }

    public void setWebChromeClient(final _n_squeak_unwilling client) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client._n_host_venerable(_n_heck_fragment.this, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client._n_motherinlaw_seamless(new _n_athleticism_cause_2(consoleMessage.message(),
                        consoleMessage.lineNumber(), consoleMessage.sourceId()));
            }
        });
    }

    public void setWebViewClient(final _n_before_unfortunately client) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client._n_espresso_discount(_n_heck_fragment.this, new _n_weekday_fireworks(request.getUrl(), request.isForMainFrame()),
                        new _n_personalized_pained(error.getErrorCode(), String.valueOf(error.getDescription())));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client._n_motherinlaw_seamless(_n_heck_fragment.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                _n_expanding_undiscovered response = client._n_undecided_agriculture(_n_heck_fragment.this, url);
                return response == null ? null : response.toPlatform();
            }
        });
    }

    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * Loads a URL.
     */
    public void _n_grievance_slaying(String url) {
        webView.loadUrl(url);
    }

    /**
     * Destroys the web view.
     */
    public void _n_heck_fragment() {
        webView.destroy();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void reload() {
        webView.reload();
    }
}
