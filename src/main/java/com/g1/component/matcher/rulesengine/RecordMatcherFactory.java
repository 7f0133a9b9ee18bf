package com.g1.component.matcher.rulesengine;

import com.g1.component.matcher.rulesengine.algorithms.MatcherAlgorithmsFactory;
import com.g1.component.matcher.rulesengine.algorithms.RecordMatcherInstanceFactory;

/**
 * Gives the record matcher factory of each algorithm named in the rule XML.
 */
public class RecordMatcherFactory {
    /**
     * Holds no state, so one instance serves all callers.
     */
    private static final RecordMatcherFactory INSTANCE = new RecordMatcherFactory();

    public static RecordMatcherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param name the algorithm's name
     * @throws IllegalArgumentException when no algorithm has that name
     */
    public RecordMatcherInstanceFactory getInstanceFactory(String name) {
        MatcherAlgorithmsFactory algorithms = MatcherAlgorithmsFactory.getInstance();
        // Built once and dropped, so an unknown name fails here, when the factory is asked for,
        // not on first use.
        algorithms.createMatchAlgorithm(name);
        // Each instance gets its own MatchAlgorithm, so options configured on one don't reach
        // another.
        return queryManager -> new RecordMatchAlgorithm(algorithms.createMatchAlgorithm(name));
    }
}
