package com.g1.component.matcher.batch;

import com.g1.component.matcher.IBatchMatcher;
import com.g1.component.matcher.IBatchMatcherServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compares each record of a batch with the suspects queued so far, in order. The first suspect
 * that matches takes the record as its duplicate; a record that matches none becomes a suspect.
 * At the end of the batch each suspect is finished, then its duplicates.
 */
public class SuspectQueueBasedBatchMatcher implements IBatchMatcher {
    private IBatchMatcherServices services;
    /** Each collection of the batch: its suspect first, then its duplicates. */
    private List<List<Map>> collections = new ArrayList<>();

    @Override
    public void setServices(IBatchMatcherServices services) {
        this.services = services;
    }

    @Override
    public void beginBatch() {
        collections.clear();
    }

    @Override
    public void match(Map record) {
        // Suspects are tried in the order they became suspects, and the search stops at the first
        // match. A record is compared only with suspects, never with their duplicates.
        for (List<Map> collection : collections) {
            if (services.match(collection.get(0), record)) {
                services.sameDuplicateCollection(collection.get(0), record);
                collection.add(record);
                return;
            }
        }
        // No suspect matched, so the record opens a collection of its own.
        List<Map> collection = new ArrayList<>();
        collection.add(record);
        collections.add(collection);
    }

    @Override
    public void endBatch() {
        // Finishes collections in order, each suspect before its duplicates; clearing afterwards
        // drops the records before the next batch.
        for (List<Map> collection : collections) {
            for (Map record : collection) {
                services.finished(record);
            }
        }
        collections.clear();
    }
}
