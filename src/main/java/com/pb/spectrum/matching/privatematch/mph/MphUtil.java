package com.pb.spectrum.matching.privatematch.mph;

/**
 * Turns match values into the hex text that the hash and the encryption take.
 */
public class MphUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * The lower-case hex of the text's bytes in the platform's charset, as
	 * {@link #convertToHex(byte[])} gives for {@code text.getBytes()}; "" for null or "".
	 */
	public static String convertToHex(String text) {
		// Uses the default charset, so non-ASCII text can give different hex on differently
		// configured hosts.
		return text == null ? "" : convertToHex(text.getBytes());
	}

	/**
	 * Two lower-case hex digits a byte; "" for null or no bytes.
	 */
	public static String convertToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops sign-extended bits: byte -1 gives "ff", not a negative index.
			hex.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return hex.toString();
	}

}
