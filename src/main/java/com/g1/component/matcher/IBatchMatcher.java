package com.g1.component.matcher;

import java.util.Map;

/**
 * Matches the records of a batch against each other and reports the collections they form through
 * its services.
 */
public interface IBatchMatcher {

    void setServices(IBatchMatcherServices services);

    /**
     * Call before the first match of each batch; endBatch closes it.
     */
    void beginBatch();

    void match(Map record);

    /**
     * Finishes every record still held.
     */
    void endBatch();
}
