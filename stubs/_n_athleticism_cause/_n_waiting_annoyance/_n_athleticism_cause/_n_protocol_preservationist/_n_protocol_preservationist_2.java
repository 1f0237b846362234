package _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist;

import android.webkit.CookieManager;

/**
 * Stand-in for the X5 kernel's cookie manager, over the platform's.
 */
public class _n_protocol_preservationist_2 {

    private static final _n_protocol_preservationist_2 INSTANCE = new _n_protocol_preservationist_2();

    /** The one cookie manager. */
    public static _n_protocol_preservationist_2 _n_waiting_annoyance() {
        return INSTANCE;
    }

    /** Accept cookies. */
    public void _n_sundown_poet(boolean accept) {
        CookieManager.getInstance().setAcceptCookie(accept);
    }
}
