package com.pb.spectrum.matching.privatematch.mph;

/**
 * A minimal perfect hash that cannot be built from its keys or read from its displacement table.
 */
public class MphException extends Exception {

	private static final long serialVersionUID = 1L;

	public MphException(String message) {
		super(message);
	}

	/**
	 * Keeps the failure underneath as the cause, so its stack trace stays attached.
	 */
	public MphException(String message, Throwable cause) {
		super(message, cause);
	}

}
