package com.pb.spectrum.matching.privatematcher;

/**
 * This class is an Exception to indicate an error during
 * execution of privatematcher stage.
 * 
 * 
 */
public class PrivateMatcherException extends Exception {

	/**
	 * Default UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * For errors that need neither a message nor a cause.
	 */
	public PrivateMatcherException() {
		super();
	}

	/**
	 * Creates a new instance of <i>PrivateMatcherException</i> with detail
	 * about the encountered exception.
	 * 
	 * @param message
	 *            The detailed error message with the Exception.
	 */
	public PrivateMatcherException(String message) {
		super(message);
	}

	/**
	 * Creates a new instance of <i>PrivateMatcherException</i> with detail
	 * about the encountered exception.
	 * 
	 */
	public PrivateMatcherException(Throwable cause) {
		// Wraps an underlying failure; the message is derived from the cause, as Throwable does.
		super(cause);

	}

	/**
	 * Creates a new instance of <i>PrivateMatcherException</i> with detail
	 * about the encountered exception.
	 * 
	 * @param message
	 *            The detailed error message with the Exception.
	 */
	public PrivateMatcherException(String message, Throwable cause) {
		super(message, cause);
	}

}
