package com.g1.component.datasight.matcher.transactional;

import com.g1.component.matcher.MatcherListener;
import com.g1.dcg.stage.DataMap;

import java.util.Map;

/**
 * An observer of a transactional match. It is notified as input records, suspects (candidate groups) and candidate
 * records are processed, with the records in DataMap form.
 */
public interface TransMatcherObserver extends MatcherListener {

    /**
     * The observer can check if it has any functions to perform; if not, it can simply return false.
     * @return true if the observer has tasks to perform, false otherwise
     */
    boolean isObserverApplicable();


    /**
     * Called once before any records; implementations may open output here.
     */
    void transMatchStarted();

    void inputRecordReceived(Map record);

    void candidateGroupStarted(DataMap suspect);

    void candidateRecordMatchStarted(DataMap candidate);

    /**
     * Called once per candidate of a suspect, between that suspect's group start and finish.
     */
    void candidateRecordMatchFinished(DataMap candidate);

    /**
     * hasCandidates is false when the suspect matched no candidate records.
     */
    void candidateGroupFinished(DataMap suspect, boolean hasCandidates);

    /**
     * a match has been completed
     */
    void transMatchFinished();
}
