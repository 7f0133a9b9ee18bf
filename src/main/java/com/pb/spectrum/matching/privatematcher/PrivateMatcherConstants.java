/*
 * Constants shared by the matcher: a key size, the match-record prefix and separator, and field
 * and line separators.
 */
package com.pb.spectrum.matching.privatematcher;

class PrivateMatcherConstants {
	
	public static final int KEY_SIZE = 2048;
	public static final String MATCH_RECORD_PREFIX = "aaaaaaaaaaaaaaa";
	public static final String MATCH_RECORD_SEPARATOR = "a";
	public static final String ENCRYPTION_FIELD_SEPARATOR=",";
	public static final String LINE_SEPARATOR=System.lineSeparator();

}
