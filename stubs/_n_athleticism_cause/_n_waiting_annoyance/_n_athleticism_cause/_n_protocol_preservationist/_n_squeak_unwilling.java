package _n_athleticism_cause._n_waiting_annoyance._n_athleticism_cause._n_protocol_preservationist;

import com.tencent.smtt.export.external._n_sundown_poet._n_athleticism_cause_2;

/**
 * Stand-in for the X5 kernel's WebChromeClient; its hooks do nothing unless overridden.
 */
public class _n_squeak_unwilling {

    /** Load progress, 0 to 100. */
    public void _n_host_venerable(_n_heck_fragment view, int newProgress) {
    }

    /** A console message; true when handled. */
    public boolean _n_motherinlaw_seamless(_n_athleticism_cause_2 message) {
        return false;
    }
}
