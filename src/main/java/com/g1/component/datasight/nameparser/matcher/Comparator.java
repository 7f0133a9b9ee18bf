package com.g1.component.datasight.nameparser.matcher;

import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.tokenize.Token;

/**
 * provides the logic for &quot;how&quot; to compare a token to a pattern. 
 * It says whether the token and pattern match or not. 
 *
 */
public interface Comparator {

	/**
	 * Is called before each matching loop
	 */
	public void initialize();
	
	/**
	 * Implements the logic to compare one token to one pattern object
	 * from the Matcher 
	 * @param t
	 * @param p
	 * @param listener
	 * @return
	 */
	public boolean compare(Token t, Pattern p, MatchListener listener);
	
}
