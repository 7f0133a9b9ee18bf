package com.g1.component.matcher;

/**
 * The outcome of one comparison: whether the records match and the root score (0 to 100).
 */
public class MatchResult {
    private final boolean matched;
    private final double score;

    public MatchResult(boolean matched, double score) {
        this.matched = matched;
        this.score = score;
    }

    public boolean isMatched() {
        return matched;
    }

    public double getScore() {
        return score;
    }

    /**
     * @return the score rounded to a whole number, e.g. "88" for 87.5
     */
    public String getRoundedScoreString() {
        // Halves round toward positive infinity: 62.5 gives "63", -0.5 gives "0", and a NaN score
        // gives "0".
        return Long.toString(Math.round(score));
    }
}
