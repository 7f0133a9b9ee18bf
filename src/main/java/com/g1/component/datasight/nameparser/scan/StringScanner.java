package com.g1.component.datasight.nameparser.scan;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an input string into tokens.
 */
class StringScanner {

    /**
     * List of characters which should be interpreted as tokens.
     */
    private static final String STRING_TERMINATORS = ",-/";
    
    /**
     * List of characters which start a new token.
     */
    private static final String POSSESSIVES = "'";
    
    /**
     * The input string as an array of characters.
     */
    private char[] chars = null;
    
    /**
     * Output string list
     */
    private List<String> strings;

    /**
     * Current token being constructed
     */
    private StringBuilder currentToken;

    /**
     * Constructor - Set the input string
     * @param s Input string to split
     */
    StringScanner(String s) {
        currentToken = new StringBuilder();
        strings = new ArrayList<String>();
        if (s != null) {
            chars = s.toCharArray();
        }
    }

    /**
     * Split the input string into tokens.
     * Terminator characters become tokens as well.
     * White space is trimmed and ignored
     */
    void scan() {
        if (chars != null) {
            // Each character either ends the current token, becomes a token of its own, starts a
            // new token, or extends the current one. Example: "O'Brien-Smith, Jr" gives O, 'Brien,
            // -, Smith, ",", Jr.
            for (char aChar : chars ) {
                if ( Character.isWhitespace(aChar) ) {
                    // white space indicates the end of a token
                    finishedString();
                } else if (isTerminator(aChar)) {
                    // Flush first so the terminator is emitted after the text before it, keeping
                    // input order.
                    finishedString();
                    addString(String.valueOf(aChar));
                } else if (isPossessive(aChar)) {
                    // A possessive mark closes the preceding token and becomes the first character
                    // of the next one rather than a token by itself.
                    finishedString();
                    currentToken.append(aChar);
                } else {
                    currentToken.append(aChar);
                }
            }
            // Flush the trailing token; without this the last word would be dropped. A null input
            // leaves the list empty.
            finishedString();
        }
    }

    List<String> getStrings() {
        return strings;
    }

    /**
     * Add a token to the list of strings.
     * @param s The string to add
     */
    private void addString( String s ) {
        strings.add( s );
    }

    /**
     * This method is called every time a token is complete.
     * The token is added to the output list and the internal
     * list is reset.
     */
    private void finishedString() {
        // Only non-empty tokens are emitted, so leading, trailing or repeated separators add
        // nothing.
        if ( currentToken.length() > 0 ) {
            addString( currentToken.toString() );
            // Reset the string
            currentToken.delete( 0, currentToken.length() );            
        }
    }

    /**
     * Simple method to determine if a character is a
     * token terminator.
     * @param c the character to test
     * @return true if terminator character
     */
    private boolean isTerminator(char c) {
        return STRING_TERMINATORS.indexOf(c) != -1;
    }
    
    /**
     * Simple method to determine if a character is possessive.
     * @param c the character to test
     * @return true if character is possessive
     */
    private boolean isPossessive(char c) {
	return POSSESSIVES.indexOf(c) != -1;
    }
}
