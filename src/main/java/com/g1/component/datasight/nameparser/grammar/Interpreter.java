/*
 * Contract that turns grammar text and a token dictionary into rule lists of patterns.
 */
package com.g1.component.datasight.nameparser.grammar;

import com.g1.component.datasight.nameparser.tokenize.TokenDictionary;

import java.util.List;

public interface Interpreter {
    List<List<Pattern>> getPatterns(String input, TokenDictionary dictionary) throws Exception;
}
