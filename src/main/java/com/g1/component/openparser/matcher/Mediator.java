package com.g1.component.openparser.matcher;

import com.g1.component.openparser.matcher.observers.TrackMatching;
import com.g1.component.openparser.tokenize.TokenDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the interpreter, the matcher and the observers of one parser: it hands out the token
 * dictionary and passes every compile and match event on to the attached observers.
 */
public class Mediator {

	/**
	 * Null until set; table terms read it while matching.
	 */
	private TokenDictionary tokenDictionary;
	private List<TrackMatching> observers = new ArrayList<TrackMatching>();

	public void setTokenDictionary(TokenDictionary tokenDictionary) {
		this.tokenDictionary = tokenDictionary;
	}

	public TokenDictionary getTokenDictionary() {
		return tokenDictionary;
	}

	public void addObserver(TrackMatching observer) {
		observers.add(observer);
	}

	/**
	 * Lets callers skip building trace messages that nobody records.
	 */
	public boolean isObserved() {
		return !observers.isEmpty();
	}

	public void event(String message) {
		for (TrackMatching observer : observers) {
			observer.event(message);
		}
	}

	/**
	 * @return the events recorded since the last call, one a line, or null when nothing observes
	 */
	public String takeTrace() {
		// Null means nothing observes. An observer that recorded nothing gives "".
		if (observers.isEmpty()) {
			return null;
		}
		StringBuilder trace = new StringBuilder();
		for (TrackMatching observer : observers) {
			// Traces are joined in the order the observers were added, and each observer's trace
			// is cleared.
			trace.append(observer.takeTrace());
		}
		return trace.toString();
	}
}
