package com.tencent.smtt.export.external._n_sundown_poet;

/**
 * Stand-in for the X5 kernel's ConsoleMessage.
 */
public class _n_athleticism_cause_2 {

    private final String message;
    private final int lineNumber;
    private final String sourceId;

    public _n_athleticism_cause_2(String message, int lineNumber, String sourceId) {
        this.message = message;
        this.lineNumber = lineNumber;
        this.sourceId = sourceId;
    }

    /** The message. */
    public String _n_waiting_annoyance() {
        return message;
    }

    /** Its line. */
    public int _n_athleticism_cause() {
        return lineNumber;
    }

    /** Its source. */
    public String _n_protocol_preservationist() {
        return sourceId;
    }
}
