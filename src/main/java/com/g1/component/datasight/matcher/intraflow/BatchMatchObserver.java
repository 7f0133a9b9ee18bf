/*
 * Declares the callbacks a batch match run sends to observers, covering its start, each input
 * record, group changes, per-record results, express duplicates and its finish.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.matcher.MatcherListener;

import java.util.Map;

public interface BatchMatchObserver extends MatcherListener {

	void batchMatchStarted();

	void inputRecordReceived(Map inputRecord);

	void matchGroupStarted(String groupName);

	void recordMatchingStarted(Map inputRecord);

	void recordMatchingFinished(Map bestMatchRecord, boolean isSuspect);

	void expressDuplicateMatchingFinished(Map inputRecord, Map originalRecord);

	void batchMatchFinished();

}
