package com.g1.component.matcher;

/**
 * A list given to the matcher is longer than it allows.
 */
public class ListThresholdException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers that pass lists must handle or declare it.
     */
    public ListThresholdException(String message) {
        super(message);
    }
}
