// Host stand-in: the reporting framework's running average of int values.
package com.g1.component.util.reporting;

public class IntAverager {

    private long count;
    private long sum;

    public void addValue(int value) {
        count++;
        sum += value;
    }

    /** The mean of the values added; 0 when none was. */
    public double computeAverage() {
        return count == 0 ? 0.0 : (double) sum / count;
    }

    public long getCount() {
        return count;
    }
}
