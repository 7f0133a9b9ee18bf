package com.pb.spectrum.standardization.tablelookup;

/**
 * A table lookup rule that cannot be applied.
 */
public class TableLookupException extends Exception {

    private static final long serialVersionUID = 1L;

    public TableLookupException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying error, as when JSON rules cannot be read.
     */
    public TableLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
