/*
 * Splits a string into tokens in one left-to-right pass. Whitespace ends the current token, and
 * each terminator character becomes a one-character token. Either "/" or "'" toggles an escape
 * state, in which whitespace and terminators are kept as ordinary characters.
 */
package com.g1.component.datasight.nameparser.grammar;

import java.util.ArrayList;
import java.util.List;

class StringScanner {

    /**
     * "<" is not listed, so it splits off only when a terminator or whitespace follows it.
     */
    private static final String STRING_TERMINATORS = "%;{}[]|!~%?+()*->&";
    private static final String ESCAPE = "/'";
    private char[] chars = null;

    private List<String> strings;
    private StringBuilder currentToken;

    StringScanner(String string) {
        currentToken = new StringBuilder();
        strings = new ArrayList<String>();
        // A null string leaves chars null, so scan does nothing and the list stays empty.
        if (string != null)
            chars = string.toCharArray();
    }

    void scan() {
        if (chars != null) {
            // Example: "/a b/]" gives "/", "a b", "/", "]". The opening escape is flushed at once,
            // but the closing one stays in the buffer until a separator, so "/x/y" gives "/", "x",
            // "/y". Either escape character closes an escape opened by the other.
            boolean escapeOn = false;
            for (char aChar : chars) {
                if (Character.isWhitespace(aChar) && !escapeOn) {
                    finishedString();
                } else if (isTerminator(aChar) && !escapeOn) {
                    finishedString();
                    addString(String.valueOf(aChar));
                } else if (isEscape(aChar)) {
                    if (!escapeOn) {
                        finishedString();
                        currentToken.append(aChar);
                        finishedString();
                        escapeOn = true;
                    } else {
                        finishedString();
                        currentToken.append(aChar);
                        escapeOn = false;
                    }

                } else {
                    currentToken.append(aChar);
                }

            }
            finishedString();
        }
    }

    List<String> getStrings() {
        return strings;
    }

    private void addString(String value) {
        strings.add(value);
    }

    private void finishedString() {
        if (currentToken.length() > 0) {
            addString(currentToken.toString());
            currentToken.delete(0, currentToken.length());
        }
    }

    private boolean isTerminator(char c) {
        return STRING_TERMINATORS.indexOf(c) != -1;
    }

     private boolean isEscape(char c) {
        return ESCAPE.indexOf(c) != -1;
    }
}
