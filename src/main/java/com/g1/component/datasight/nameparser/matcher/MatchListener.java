/*
 * Callbacks through which Matcher and ComparatorImpl report a matching run: its start, the list
 * sizes, each compared aspect, each token-pattern result, bucket and wrap events, and the final
 * result.
 */
package com.g1.component.datasight.nameparser.matcher;

import com.g1.component.datasight.nameparser.grammar.Pattern.MatchCase;
import com.g1.component.datasight.nameparser.tokenize.Token;

public interface MatchListener {

	public void onMatchStart();
	
	public void onTokenAndPatternSize(int tokens, int patterns);
	
	public void onEachTokenPatternMatch( int index, Token token, boolean match);
	
	public void onValueMatch(boolean valueMatch, MatchCase match);
	
	public void onTypeMatch(boolean typeMatch, MatchCase match);
	
	public void onGenderMatch(boolean genderMatch, MatchCase match);
	
	public void onCultureMatch(boolean cultureMatch, MatchCase match);
	
	public void onCompoundMatch(boolean compoundMatch, MatchCase match);
	
	public void onContains( int bucket );
	
	public void onBucket( String label, int scope, Token token, int tokenIndex);
	
	public void onWrap(String label, int scope);
	
	/**
	 * ComparatorImpl reads this score for GREATER_THAN and LESS_THAN patterns and compares the
	 * saved score with the current one.
	 */
	public double onMatchScore();
	
	public void onMatchEnd(boolean matchEnd);

}
