package com.pb.spectrum.component.index;

import com.pb.spectrum.component.index.es.IndexErrorDetail;

import java.util.Collections;
import java.util.List;

/**
 * A failure to remove records from an index, with the records that failed when they are known.
 */
public class IndexerDeleteException extends IndexerException {

    /**
     * Empty when made from a message alone.
     */
    private final List<IndexErrorDetail> errorDetails;

    public IndexerDeleteException(String message) {
        this(message, Collections.<IndexErrorDetail>emptyList());
    }

    /**
     * The list is kept as given.
     */
    public IndexerDeleteException(String message, List<IndexErrorDetail> errorDetails) {
        super(message);
        this.errorDetails = errorDetails;
    }

    public List<IndexErrorDetail> getErrorDetails() {
        return errorDetails;
    }
}
