// Host stand-in: the reporting framework's counter of scores in a closed range.
package com.g1.component.util.reporting;

public class ScoreRange {

    private final String name;
    private final int min;
    private final int max;
    private long count;

    public ScoreRange(String name, int min, int max) {
        this.name = name;
        this.min = min;
        this.max = max;
    }

    /** Counts the score and returns true when it lies in [min, max]; otherwise false. */
    public boolean accept(int score) {
        if (score < min || score > max) {
            return false;
        }
        count++;
        return true;
    }

    public String getName() {
        return name;
    }

    public long getCount() {
        return count;
    }
}
