package com.g1.component.openparser.matcher.observers;

import com.g1.component.openparser.matcher.Mediator;

/**
 * Records what the interpreter and the matcher do, for the parser's Trace field in debug mode.
 */
public class TrackMatching {

	private StringBuilder trace = new StringBuilder();

	public void attach(Mediator mediator) {
		// There is no check for duplicates, so attaching twice records each event twice.
		mediator.addObserver(this);
	}

	public void event(String message) {
		trace.append(message).append('\n');
	}

	public String takeTrace() {
		String text = trace.toString();
		// A fresh builder makes the next take return only events after this one.
		trace = new StringBuilder();
		return text;
	}
}
