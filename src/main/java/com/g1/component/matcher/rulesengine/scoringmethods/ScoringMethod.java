package com.g1.component.matcher.rulesengine.scoringmethods;

import java.util.List;

/**
 * How the scores of a rule's algorithms or children make the rule's score.
 */
public enum ScoringMethod {
    WEIGHTED_AVERAGE("WeightedAverage"),
    AVERAGE("Average"),
    MAX("Maximum"),
    MIN("Minimum");

    private final String oldName;

    ScoringMethod(String oldName) {
        this.oldName = oldName;
    }

    public String getOldName() {
        return oldName;
    }

    /**
     * @param scores the scores, 0 to 100
     * @param weights the weight of each score; a weighted average with no weight is the average
     * @return the combined score, 0 when there is none
     */
    public double score(List<Double> scores, List<Double> weights) {
        if (scores.isEmpty()) {
            return 0;
        }
        // MIN starts at the largest double and MAX at 0, so the first score always replaces the
        // start value.
        double result = this == MIN ? Double.MAX_VALUE : 0;
        double sum = 0;
        double weightedSum = 0;
        double weightSum = 0;
        for (int i = 0; i < scores.size(); i++) {
            double score = scores.get(i);
            // One pass tracks the extreme, sum and weighted sums for every method; only the one
            // this method needs is returned.
            result = this == MAX ? Math.max(result, score) : Math.min(result, score);
            sum += score;
            // weights must have at least as many entries as scores.
            weightedSum += score * weights.get(i);
            weightSum += weights.get(i);
        }
        // Scores 80 and 40 with weights 3 and 1 give (240 + 40) / 4 = 70; with all weights 0 the
        // plain average, 60, is used.
        if (this == WEIGHTED_AVERAGE && weightSum > 0) {
            return weightedSum / weightSum;
        }
        // AVERAGE, and WEIGHTED_AVERAGE with no weight, divide the plain sum by the count.
        return this == MAX || this == MIN ? result : sum / scores.size();
    }
}
