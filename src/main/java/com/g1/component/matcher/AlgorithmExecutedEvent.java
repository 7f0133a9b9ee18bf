package com.g1.component.matcher;

/**
 * One algorithm of a rule was run on a field pair.
 */
public class AlgorithmExecutedEvent {
    private final AlgorithmMetaData algorithmMetaData;
    private final double score;

    /**
     * The metadata is held as given, and its field arrays are shared, not copied.
     */
    public AlgorithmExecutedEvent(AlgorithmMetaData algorithmMetaData, double score) {
        this.algorithmMetaData = algorithmMetaData;
        this.score = score;
    }

    public AlgorithmMetaData getAlgorithmMetaData() {
        return algorithmMetaData;
    }

    public double getScore() {
        return score;
    }
}
