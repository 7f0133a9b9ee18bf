package com.pb.spectrum.component.index.es;

import java.util.Map;

/**
 * One record that the search server refused, with its reason.
 */
public class IndexErrorDetail {

    /**
     * The record as it was written.
     */
    private final Map errorRecord;

    /**
     * The message of the failure that refused the record.
     */
    private final String errorMessage;

    public IndexErrorDetail(Map errorRecord, String errorMessage) {
        this.errorRecord = errorRecord;
        this.errorMessage = errorMessage;
    }

    public Map getErrorRecord() {
        return errorRecord;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
