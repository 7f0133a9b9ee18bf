package com.pb.spectrum.matching.privatematch.paillier;

/**
 * A Paillier key that cannot be made or read, or a cipher text that the key cannot decrypt.
 */
public class PaillierException extends Exception {

	private static final long serialVersionUID = 1L;

	public PaillierException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, such as the NumberFormatException of a key number that is not hex.
	 */
	public PaillierException(String message, Throwable cause) {
		super(message, cause);
	}

}
