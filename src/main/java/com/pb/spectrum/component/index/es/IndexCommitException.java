package com.pb.spectrum.component.index.es;

import com.pb.spectrum.component.index.IndexerException;

import java.util.List;

/**
 * A commit to the search server in which some records were refused; one detail a record.
 */
public class IndexCommitException extends IndexerException {

    /**
     * Holds IndexErrorDetail items, one per refused record.
     */
    private final List errorDetails;

    public IndexCommitException(String message, List<IndexErrorDetail> errorDetails) {
        super(message);
        this.errorDetails = errorDetails;
    }

    public List getErrorDetails() {
        return errorDetails;
    }
}
