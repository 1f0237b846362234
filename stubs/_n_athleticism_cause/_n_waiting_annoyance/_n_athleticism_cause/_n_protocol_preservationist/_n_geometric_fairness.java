package _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist;

import android.webkit.WebSettings;

/**
 * Stand-in for the X5 kernel's web settings, set on the platform WebView's settings.
 */
@SuppressWarnings("deprecation")
public class _n_geometric_fairness {

    /**
     * Layout algorithms.
     */
    public enum _n_protocol_preservationist_2 {
        SINGLE_COLUMN
    }

    private final WebSettings settings;

    _n_geometric_fairness(WebSettings settings) {
        this.settings = settings;
    }

    /** Media playback requires a user gesture. */
    public void _n_threemonth_peacemaker(boolean required) {
        settings.setMediaPlaybackRequiresUserGesture(required);
    }

    /** Layout algorithm. */
    public void _n_handful_informative(_n_protocol_preservationist_2 algorithm) {
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    /** App cache on. */
    public void _n_protocol_preservationist(boolean enabled) {
        settings.setAppCacheEnabled(enabled);
    }

    /** Cache mode, a WebSettings.LOAD_* value. */
    public void _n_sundown_poet(int mode) {
        settings.setCacheMode(mode);
    }

    /** JavaScript on. */
    public void _n_espresso_discount(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    /** JavaScript may open windows. */
    public void _n_curtail_grit(boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    /** DOM storage on. */
    public void _n_therein_rebuke(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    /** App cache path. */
    public void _n_waiting_annoyance(String path) {
        settings.setAppCachePath(path);
    }

    /** App cache size in bytes. */
    public void _n_athleticism_cause(long size) {
        settings.setAppCacheMaxSize(size);
    }

    /** Database path. */
    public void _n_undefeated_ripen(String path) {
        settings.setDatabasePath(path);
    }

    /** Database on. */
    public void _n_motherinlaw_seamless(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    /** Mixed content mode, a WebSettings.MIXED_CONTENT_* value. */
    public void _n_clearinghouse_goal(int mode) {
        settings.setMixedContentMode(mode);
    }
}
