package com.pb.spectrum.component.index;

/**
 * A failure to update a record in an index.
 */
public class IndexerUpdateException extends IndexerException {

    /**
     * Only a message is kept; there is no cause.
     */
    public IndexerUpdateException(String message) {
        super(message);
    }
}
