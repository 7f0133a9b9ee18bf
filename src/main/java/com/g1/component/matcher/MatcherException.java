package com.g1.component.matcher;

/**
 * A match rule could not be read or run.
 */
public class MatcherException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The only constructor takes a cause; pass null when there is none.
     */
    public MatcherException(String message, Throwable cause) {
        super(message, cause);
    }
}
