package com.tencent.smtt.export.external._n_sundown_poet;

import android.net.Uri;

/**
 * Stand-in for the X5 kernel's WebResourceRequest.
 */
public class _n_weekday_fireworks {

    private final Uri url;
    private final boolean forMainFrame;

    public _n_weekday_fireworks(Uri url, boolean forMainFrame) {
        this.url = url;
        this.forMainFrame = forMainFrame;
    }

    /** The requested URL. */
    public Uri _n_protocol_preservationist() {
        return url;
    }

    /** Whether the request is for the main frame. */
    public boolean _n_athleticism_cause() {
        return forMainFrame;
    }
}
