package com.g1.component.openparser;

/**
 * Raised when a grammar does not compile or a record cannot be parsed by it.
 */
public class OpenParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenParserException() {
		super();
	}

	public OpenParserException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause so the failure underneath stays in the stack trace.
	 */
	public OpenParserException(String message, Throwable cause) {
		super(message, cause);
	}

	public OpenParserException(Throwable cause) {
		super(cause);
	}
}
