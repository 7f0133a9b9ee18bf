/*
 * Checked exception built either from a message or by wrapping a lower-level cause.
 */
package com.pb.spectrum.matching.tablemgt;

/**
 * An error in table management.
 */
public class TableManagementException extends Exception {

    private static final long serialVersionUID = 1L;

    public TableManagementException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString(), or null when the cause is null.
     */
    public TableManagementException(Throwable cause) {
        super(cause);
    }
}
