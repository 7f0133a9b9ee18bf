package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.matcher.IBatchMatcher;

import java.util.Map;

/**
 * Runs the algorithm to match a set of records in batches using the
 * configured <code>IBatchMatcher</code>.
 * A client must:
 * <ul>
 * <li>Call <code>match(Map)</code> with each record to be matched.
 * <li>Call <code>finished()</code> to ensure the last batch is sent to the
 * batch matcher.
 * </ul>
 */
public class BatchMatchSession {

	private MatchGroupingStrategy groupingStrategy;
	private ExpressMatcher expressMatcher;
	private IBatchMatcher batchMatcher;
	private BatchMatchObserverList observerList;

	private BatchRecord waitingRecord = null;

	/**
	 * Constructor.
	 * 
	 * @param groupingStrategy Strategy to detect when a new match group starts.
	 * @param expressMatcher Matcher to establish express duplicate records in match group.
	 * @param batchMatcher Methods from the batch matcher are called for each record
	 * to be matched.
	 * @param observerList The list of observer will be notified of the progress.
	 */
	public BatchMatchSession(MatchGroupingStrategy groupingStrategy, ExpressMatcher expressMatcher, IBatchMatcher batchMatcher,
		BatchMatchObserverList observerList) {
		this.groupingStrategy = groupingStrategy;
		this.expressMatcher = expressMatcher;
		this.batchMatcher = batchMatcher;
		this.observerList = observerList;
	}

	/**
	 * Match the passed record within its match group.
	 * 
	 * @param inputRecord Input <code>Map</code>.
	 */
	public void match(Map inputRecord) {
		// A null waiting record means either nothing has been matched yet or the previous group
		// has just been closed.
		boolean hasJustStarted = (waitingRecord == null);

		boolean isNewGroup = groupingStrategy.newMatchGroupStarted(inputRecord);
		// Close the previous group's batch before starting a new one; on the first record there is
		// nothing to close.
		if (!hasJustStarted && isNewGroup) {
			endIntermediateBatch();
		}
		if (isNewGroup) {
			observerList.notifyMatchGroupStarted(groupingStrategy.getCurrentGroupName());
			batchMatcher.beginBatch();
		}

		// If an express duplicate arrives with no waiting record, it is dropped without being
		// notified or matched.
		if (expressMatcher.isExactMatchOfPrevious(inputRecord)) {
			if (waitingRecord != null) {
				waitingRecord.addExpressDuplicate(inputRecord);
			}

		} else {
			// A record is matched only once the next non-duplicate arrives, so that all of its
			// express duplicates are collected first.
			if (waitingRecord != null) {
				notifyAndMatch();
			}
			waitingRecord = new BatchRecord(inputRecord);
		}
	}

	/**
	 * Notifies the observer list, and match the waiting record.
	 */
	private void notifyAndMatch() {

		// Observers see the waiting record and each of its express duplicates, but only the
		// waiting record goes to the batch matcher.
		observerList.notifyRecordMatchingStarted(waitingRecord);
		for (Map contextRecord : waitingRecord.getExpressDuplicates()) {
			observerList.notifyRecordMatchingStarted(contextRecord);
		}
		batchMatcher.match(waitingRecord);

	}

	private void endIntermediateBatch() {
		notifyAndMatch();
		batchMatcher.endBatch();
		// The express matcher is cleared so that records in the new group are never treated as
		// duplicates of the old group.
		expressMatcher.clear();
		waitingRecord = null;
	}

	/**
	 * Notifies the observer list, and ends the batch of the batch matcher.
	 * This method needs to be called at the end of the input records.
	 */
	public void finished() {
		// If match() was never called, no batch was begun, so endBatch is skipped as well.
		if (waitingRecord != null) {
			notifyAndMatch();
			batchMatcher.endBatch();
		}
	}

}
