package com.g1.component.datasight.matcher.interflow;

import com.g1.component.matcher.MatcherListener;

import java.util.Map;

/**
 * Callbacks for one interflow match run, on top of matcher events. Per group the order is
 * candidateGroupStarted, writeSuspect, then a started and finished pair for each candidate, then
 * candidateGroupFinished.
 */
public interface InterflowMatchObserver extends MatcherListener {

    /**
     * Returns the applicability of this observer to the specified bundle.
     * 
     * @return boolean
     */
    public boolean isObserverApplicable();

    /**
     * Start of match process notification.
     */
    public void transMatchStarted();

    /**
     * Called each time an input record is received.
     * 
     * @param inputRecord The input record.
     */
    public void inputRecordReceived(Map inputRecord);

    /**
     * Called when a new candidate group is started.
     * 
     * @param suspectRecord The suspect record being processed.
     * @param candidateGroup The candidate group identifier (currently a sequence).
     */
    public void candidateGroupStarted(Map suspectRecord, String candidateGroup);

    /**
     * Called to finish off processing of the suspect record.
     * 
     * @param suspectRecord The suspect record to write.
     * @param candidateGroup The candidate group identifier (currently a sequence).
     */
    public void writeSuspect(Map suspectRecord, String candidateGroup);

    /**
     * Called prior to attempting a candidate record match.
     * 
     * @param candidate The candidate record about to be compared.
     */
    public void candidateRecordMatchStarted(Map candidate);

    /**
     * Called after candidate record match has been performed.
     * 
     * @param matchRecord The record with match scores, to write.
     * @param candidateGroup The candidate group identifier.
     * @param isExpressMatch Whether the candidate matched on the express key.
     */
    public void candidateRecordMatchFinished(Map matchRecord, String candidateGroup, boolean isExpressMatch);

    /**
     * Called when processing of a candidate group has finished.
     * 
     * @param suspectRecord The suspect GR of the group.
     */
    public void candidateGroupFinished(Map suspectRecord);

	/**
	 * Called at the end of the match manager process.
	 */
    public void transMatchFinished();

}
