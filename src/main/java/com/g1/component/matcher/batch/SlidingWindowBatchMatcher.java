package com.g1.component.matcher.batch;

import com.g1.component.matcher.IBatchMatcher;
import com.g1.component.matcher.IBatchMatcherServices;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

/**
 * Compares each record with the records before it in a window of the given size, oldest first.
 * The record joins the collection of the first one it matches. A record is finished when it leaves the window, the rest at
 * the end of the batch.
 */
public class SlidingWindowBatchMatcher implements IBatchMatcher {
    private final int windowSize;
    private IBatchMatcherServices services;
    /**
     * Records in arrival order, oldest first; emptied at the start of each batch.
     */
    private Deque<Map> window = new ArrayDeque<>();

    public SlidingWindowBatchMatcher(int windowSize) {
        this.windowSize = windowSize;
    }

    @Override
    public void setServices(IBatchMatcherServices services) {
        this.services = services;
    }

    @Override
    public void beginBatch() {
        window.clear();
    }

    @Override
    public void match(Map record) {
        // Only the first, oldest matching record takes this one, so a record joins at most one
        // collection.
        for (Map earlier : window) {
            if (services.match(earlier, record)) {
                services.sameDuplicateCollection(earlier, record);
                break;
            }
        }
        window.addLast(record);
        // The oldest leaves once the window reaches windowSize, so at most windowSize - 1 records
        // stay between calls. With 3, the third record is compared with two, then the first
        // leaves; with 1, a record leaves at once and nothing is compared.
        if (window.size() >= windowSize) {
            services.finished(window.removeFirst());
        }
    }

    @Override
    public void endBatch() {
        // Drains the rest oldest first, so finishing follows arrival order.
        while (!window.isEmpty()) {
            services.finished(window.removeFirst());
        }
    }
}
