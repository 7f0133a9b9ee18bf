package com.g1.cdq.common.algorithm;

/**
 * Compares two field values.
 */
public interface MatchAlgorithm {

    /**
     * @param value1 the suspect value, may be null
     * @param value2 the candidate value, may be null
     * @return the likeness of the two, from 0 (none) to 100 (the same)
     */
    double compare(String value1, String value2);
}
