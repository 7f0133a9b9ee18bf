package com.pb.spectrum.component.index;

/**
 * A failure of the index engine.
 */
public class IndexerException extends Exception {

    public IndexerException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure, such as an IOException, as the cause.
     */
    public IndexerException(String message, Throwable cause) {
        super(message, cause);
    }
}
