/*
 * Callbacks for the result of each aspect compared between a token and a pattern (value, type,
 * gender, culture, compound), each paired with the MatchCase mode that was used.
 */
package com.g1.component.datasight.nameparser.matcher;

import com.g1.component.datasight.nameparser.grammar.Pattern;

public interface ScoreListener {

	public void onValueMatch(boolean valueMatch, Pattern.MatchCase match);
	
	public void onTypeMatch(boolean typeMatch, Pattern.MatchCase match);
	
	public void onGenderMatch(boolean genderMatch, Pattern.MatchCase match);
	
	public void onCultureMatch(boolean cultureMatch, Pattern.MatchCase match);
	
	public void onCompoundMatch(boolean compoundMatch, Pattern.MatchCase match);
	
}
