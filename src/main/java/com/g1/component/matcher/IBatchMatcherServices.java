package com.g1.component.matcher;

import java.util.Map;

/**
 * What a batch matcher needs from its stage. The records passed back are the ones the matcher was
 * given.
 */
public interface IBatchMatcherServices {

    /**
     * @return a handle of the record's collection, or null when it has none yet
     */
    Object getCollectionHandle(Map record);

    /**
     * Puts the second record in the first one's collection.
     */
    void sameDuplicateCollection(Map first, Map second);

    /**
     * Only reports whether the two records match; grouping them is left to
     * sameDuplicateCollection.
     */
    boolean match(Map first, Map second);

    /**
     * The record's collection is final; called once a record.
     */
    void finished(Map record);
}
