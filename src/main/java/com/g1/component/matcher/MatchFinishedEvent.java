package com.g1.component.matcher;

import java.util.Map;

/**
 * The end of a comparison, with the root's score and result.
 */
public class MatchFinishedEvent extends MatcherEvent {
    private final double score;
    private final boolean match;

    /**
     * score and match are the root rule's, as in MatchResult; record1 is the suspect and record2
     * the candidate.
     */
    public MatchFinishedEvent(Map record1, Map record2, double score, boolean match) {
        super(record1, record2);
        this.score = score;
        this.match = match;
    }

    public double getScore() {
        return score;
    }

    public boolean isMatch() {
        return match;
    }
}
