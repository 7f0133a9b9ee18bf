package com.g1.component.matcher;

/**
 * One rule of the tree was evaluated. A rule is not present when a field it compares is blank,
 * and ignored when the missing-data treatment leaves it out of its parent.
 */
public class RuleExecutedEvent {
    private final RuleMetaData ruleMetaData;
    private final double score;
    private final boolean match;
    private final boolean present;
    private final boolean ignored;

    /**
     * A rule that is not present or is ignored still carries a score and match; check both flags
     * before using them.
     */
    public RuleExecutedEvent(RuleMetaData ruleMetaData, double score, boolean match, boolean present, boolean ignored) {
        this.ruleMetaData = ruleMetaData;
        this.score = score;
        this.match = match;
        this.present = present;
        this.ignored = ignored;
    }

    public RuleMetaData getRuleMetaData() {
        return ruleMetaData;
    }

    public double getScore() {
        return score;
    }

    public boolean isMatch() {
        return match;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isIgnored() {
        return ignored;
    }
}
