/*
 * Carries the two records of one comparison, record1 the suspect and record2 the candidate, as the
 * base of MatchFinishedEvent.
 */
package com.g1.component.matcher;

import java.util.Map;

/**
 * A comparison of two records.
 */
public class MatcherEvent {
    private final Map record1;
    private final Map record2;

    public MatcherEvent(Map record1, Map record2) {
        this.record1 = record1;
        this.record2 = record2;
    }

    public Map getRecord1() {
        return record1;
    }

    public Map getRecord2() {
        return record2;
    }
}
