package com.tencent.smtt.export.external._n_sundown_poet;

/**
 * Stand-in for the X5 kernel's WebResourceError.
 */
public class _n_personalized_pained {

    private final int errorCode;
    private final String description;

    public _n_personalized_pained(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return errorCode + " " + description;
    }
}
