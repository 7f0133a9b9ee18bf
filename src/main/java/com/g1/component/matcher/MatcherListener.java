package com.g1.component.matcher;

/**
 * Told of each comparison. Algorithm and rule events reach only listeners that enable detailed
 * listening.
 */
public interface MatcherListener {

    void matchStarted(MatcherEvent matchStartedEvent);

    /**
     * Checked before algorithm and rule events; false means only the start and finish events
     * arrive.
     */
    boolean isDetailedListeningEnabled();

    void algorithmExecuted(AlgorithmExecutedEvent evt);

    void ruleExecuted(RuleExecutedEvent evt);

    void matchFinished(MatchFinishedEvent matchFinishedEvent);
}
