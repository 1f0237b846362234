package _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist;

import com.tencent.smtt.export.external._n_sundown_poet._n_expanding_undiscovered;
import com.tencent.smtt.export.external._n_sundown_poet._n_personalized_pained;
import com.tencent.smtt.export.external._n_sundown_poet._n_weekday_fireworks;

/**
 * Stand-in for the X5 kernel's WebViewClient; its hooks do nothing unless overridden.
 */
public class _n_before_unfortunately {

    /** A request failed. */
    public void _n_espresso_discount(_n_heck_fragment view, _n_weekday_fireworks request, _n_personalized_pained error) {
    }

    /** A page finished loading. */
    public void _n_motherinlaw_seamless(_n_heck_fragment view, String url) {
    }

    /** A response for the request, or null to load it from the network. */
    public _n_expanding_undiscovered _n_undecided_agriculture(_n_heck_fragment view, String url) {
        return null;
    }
}
