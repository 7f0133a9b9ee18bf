package com.g1.component.matcher;

import com.g1.component.matcher.rulesengine.StageOptions;

import java.util.Map;

/**
 * Compares two records by a match rule. Implementations are shared by threads and fire the
 * listener events synchronously, before {@link #match} returns.
 */
public interface Matcher {

    /**
     * Since events fire before match returns and matchers are shared, a listener is called from
     * several threads at once.
     */
    void addMatcherListener(MatcherListener listener);

    /**
     * @param record1 the suspect record
     * @param record2 the candidate record
     * @return the result of the rule's root
     */
    MatchResult match(Map record1, Map record2);

    RuleMetaData getRuleMetaData();

    StageOptions getStageOptions();
}
