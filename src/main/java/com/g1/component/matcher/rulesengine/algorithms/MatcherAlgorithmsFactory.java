package com.g1.component.matcher.rulesengine.algorithms;

import com.g1.cdq.common.algorithm.MatchAlgorithm;

/**
 * Hands out the match algorithms by name.
 */
public class MatcherAlgorithmsFactory {
    private static final MatcherAlgorithmsFactory INSTANCE = new MatcherAlgorithmsFactory();

    public static MatcherAlgorithmsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param name the algorithm's name in the rule XML or in the rule model
     * @return the algorithm
     * @throws IllegalArgumentException when no algorithm has that name
     */
    public MatchAlgorithm createMatchAlgorithm(String name) {
        // Either name works, ignoring case: "exactmatch" and "Exact Match" both give EXACT_MATCH.
        StringMatchAlgorithm algorithm = StringMatchAlgorithm.forName(name);
        if (algorithm == null) {
            throw new IllegalArgumentException("Unknown match algorithm: " + name);
        }
        return algorithm;
    }
}
