package com.g1.component.matcher.batch;

import com.g1.component.matcher.IBatchMatcher;
import com.g1.component.matcher.IBatchMatcherServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Compares each record of a batch with the suspects queued so far, in order. The first suspect
 * that matches takes the record as its duplicate; a record that matches none becomes a suspect.
 * At the end of the batch each suspect is finished, then its duplicates.
 */
public class SuspectQueueBasedBatchMatcher implements IBatchMatcher {
    private IBatchMatcherServices services;
    private Map<Map, List<Map>> suspects = new LinkedHashMap<>();

    @Override
    public void setServices(IBatchMatcherServices services) {
        this.services = services;
    }

    @Override
    public void beginBatch() {
        suspects.clear();
    }

    @Override
    public void match(Map record) {
        for (Map.Entry<Map, List<Map>> suspect : suspects.entrySet()) {
            if (services.match(suspect.getKey(), record)) {
                services.sameDuplicateCollection(suspect.getKey(), record);
                suspect.getValue().add(record);
                return;
            }
        }
        suspects.put(record, new ArrayList<Map>());
    }

    @Override
    public void endBatch() {
        for (Map.Entry<Map, List<Map>> suspect : suspects.entrySet()) {
            services.finished(suspect.getKey());
            for (Map duplicate : suspect.getValue()) {
                services.finished(duplicate);
            }
        }
        suspects.clear();
    }
}
