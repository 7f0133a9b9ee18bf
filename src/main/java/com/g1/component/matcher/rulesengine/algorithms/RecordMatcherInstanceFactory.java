package com.g1.component.matcher.rulesengine.algorithms;

import com.g1.cdq.platform.datamanager.QueryManager;
import com.g1.component.matcher.rulesengine.RecordMatchAlgorithm;

/**
 * Creates the record matchers of one algorithm.
 */
public interface RecordMatcherInstanceFactory {

    /**
     * @param queryManager for algorithms that look up tables; queried only while matching
     */
    RecordMatchAlgorithm createMatcher(QueryManager queryManager);
}
