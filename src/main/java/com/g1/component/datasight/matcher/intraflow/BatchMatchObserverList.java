/*
 * Passes each batch match event to every registered observer, in the order the observers were
 * added. Registering an observer also adds it as a listener on the wrapped matcher, so each
 * observer gets both the batch events relayed here and the matcher's own notifications.
 */
package com.g1.component.datasight.matcher.intraflow;

import com.g1.component.matcher.Matcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Manages a list of observers.
 * It triggers when the record matching has started, a group change has been detected
 * and when the record matching has finished for a record.
 *
 */
class BatchMatchObserverList {

	private List<BatchMatchObserver> observers;
	private Matcher matcher;

	public BatchMatchObserverList(Matcher matcher) {
		this.matcher = matcher;
		this.observers = new ArrayList<BatchMatchObserver>();
	}

	/**
	 * Add new observer.
	 * 
	 * @param obs BatchMatchObserver.
	 */
	public void addObserver(BatchMatchObserver obs) {
		// The observer is registered with the matcher first; if that call throws, the observer is
		// not added to the list and gets no batch events.
		matcher.addMatcherListener(obs);
		observers.add(obs);
	}

	public void notifyBatchMatchStarted() {
		// This empty check only avoids creating an iterator; the loop alone would already do
		// nothing for an empty list.
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.batchMatchStarted();
			}
		}
	}

	public void notifyInputRecordReceived(Map inputRecord) {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.inputRecordReceived(inputRecord);
			}
		}
	}

	public void notifyMatchGroupStarted(String groupName) {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.matchGroupStarted(groupName);
			}
		}
	}

	public void notifyRecordMatchingStarted(Map inputRecord) {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.recordMatchingStarted(inputRecord);
			}
		}
	}

	public void notifyRecordMatchingFinished(Map bestMatchRecord, boolean isSuspect) {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.recordMatchingFinished(bestMatchRecord, isSuspect);
			}
		}
	}

	/**
	 * The second argument reaches each observer as its originalRecord parameter.
	 */
	public void notifyExpressDuplicateMatchingFinished(Map inputRecord, Map contextRecord) {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.expressDuplicateMatchingFinished(inputRecord, contextRecord);
			}
		}
	}

	public void notifyBatchMatchFinished() {
		if (!observers.isEmpty()) {
			for (BatchMatchObserver observer : observers) {
				observer.batchMatchFinished();
			}
		}
	}
}
