package com.pb.spectrum.component.index;

/**
 * A failure to add a record to an index.
 */
public class IndexerCreateException extends IndexerException {

    /**
     * Only a message is kept; there is no cause.
     */
    public IndexerCreateException(String message) {
        super(message);
    }
}
