/*
 * Thin wrapper that runs a fresh StringScanner over the text and returns its tokens.
 */
package com.g1.component.datasight.nameparser.grammar;

import java.util.List;

public class Scanner {
    public List<String> scan(String text) {
        StringScanner handler = new StringScanner(text);
        handler.scan();
        return handler.getStrings();
    }
}
