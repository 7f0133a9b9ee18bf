package com.g1.component.datasight.nameparser.matcher;

import com.g1.component.datasight.nameparser.grammar.Pattern;
import com.g1.component.datasight.nameparser.grammar.Pattern.MatchCase;
import com.g1.component.datasight.nameparser.grammar.PatternToken;
import com.g1.component.datasight.nameparser.tokenize.Gender;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenDictionaryFileImpl;
import com.g1.component.datasight.nameparser.tokenize.TokenInfo;

import java.util.Set;

/**
 * <p>
 * Compares one token to one pattern, step by step for value, type,
 * dominance, gender and culture, and combines results of patterns
 * joined by logical operators.
 */
public class ComparatorImpl implements Comparator {

	/**
	 * Pattern that carried an operator, held until the next compare call combines its result with
	 * the following pattern's; null when nothing is pending.
	 */
	private Pattern previousPattern = null;
	/**
	 * Listener score captured when the pending operator pattern was compared, used by GREATER_THAN
	 * and LESS_THAN.
	 */
	private double previousScore = 0.0;
	private boolean previousMatch = false;
	
    private Token family = TokenDictionaryFileImpl.family;
	private Token given = TokenDictionaryFileImpl.given;

	/**
	 * initializes the properties to &quot;null&quot; and &quot;false&quot;
	 * as needed 
	 */
    public void initialize(){
    	previousPattern  = null;
    	previousScore = 0.0;
    	previousMatch = false;
    }
	
	/** 
	 * Implements the detail logic to compare one token to one pattern object
	 * from the Matcher
	 * 
	 *  here we are taking a token and comparing it to a pattern, 
	 *  and seeing if they match in the areas of value,
	 *  type, dominance, gender, and culture.
	 *  If the pattern has logical operators in it, then we 
	 *  call them in the same way. The checks are necessarily verbose.
	 *  
	 * @param token name token
	 * @param pattern pattern object
	 * @param listener listener
	 * @return boolean match or not
	 */
	public boolean compare(Token token, Pattern pattern, MatchListener listener) {
		// All five checks always run, even after one fails, so the listener gets every result.
		boolean valueResult = valueMatch(pattern.getValueMatch(), token.getValue(), pattern.getValue());
		boolean typeResult = tokenInfoMatch(pattern.getTypeMatch(),pattern.getTokenInfo(),pattern,token);
		// The dominance result is never reported to the listener.
		boolean dominanceResult = tokenDominanceMatch(pattern.getTypeDominanceMatch(),pattern,token);
		boolean genderResult = genderMatch(pattern.getGenderMatch(),pattern,token);
		boolean cultureResult = tokenInfoMatch(pattern.getCultureMatch(),pattern.getCultures(),pattern,token);
		
		if(listener !=null){
			listener.onValueMatch(valueResult, pattern.getValueMatch());
			listener.onTypeMatch(typeResult, pattern.getTypeMatch());
			listener.onGenderMatch(genderResult, pattern.getGenderMatch());
			listener.onCultureMatch(cultureResult, pattern.getCultureMatch());
		}
		
		boolean match = (valueResult && typeResult && genderResult && cultureResult && dominanceResult);
		// A pending operator pattern consumes this result. If the current pattern carries an
		// operator too, the combined result becomes pending for the next pattern, forming a
		// left-to-right chain.
		if(previousPattern != null){
			match = logicalOperatorMatch(previousPattern, match, listener);
			previousPattern = null;
			if(pattern.getOperator()!=null){
				previousPattern = pattern;
				if(listener!=null){
					previousScore = listener.onMatchScore();
				}
				previousMatch = match;
				// Returns false while an operator is pending; the real result shows only on the
				// pattern that closes the chain.
				return(false);
			}
			return match;
		}else if(pattern.getOperator()!=null){
			previousPattern = pattern;
			if(listener!=null){
				previousScore = listener.onMatchScore();
			}
			previousMatch = match;
			return(false);
		}else{
			return match;
		}
	}
	
	private boolean tokenInfoMatch(MatchCase match, Set<TokenInfo> patternValues, Pattern currentPattern, Token currentToken){
		if(currentToken == null || currentPattern == null){
			return(false);
		}
		
		Set<TokenInfo> tokenValues = currentToken.getTokenInfo();
		// IGNORE is tested before any null check on the info sets, so it passes even when the
		// token has no TokenInfo.
		if(match == MatchCase.IGNORE){
			return(true);
		}else if(Pattern.MatchCase.REGEX == currentPattern.getValueMatch()){
			// REGEX value patterns skip the TokenInfo check
			return(true);
		}else if(match == MatchCase.NORMAL && tokenValues != null){
			// NORMAL and UNKNOWN both need every pattern TokenInfo on the token; an empty pattern
			// set always passes.
			return(patternValues == null || tokenValues.containsAll(patternValues));
		}else if(match == MatchCase.UNKNOWN && tokenValues != null){
			return(tokenValues.containsAll(patternValues));
		}else if(match == MatchCase.OBJECT && tokenValues != null){
			// Checks whether the token itself is in the pattern's TokenInfo set.
			return(patternValues.contains(currentToken));
		}else if(match == MatchCase.NEGATIVE && tokenValues != null){
			// NEGATIVE passes when at least one pattern TokenInfo is missing from the token.
			return (!tokenValues.containsAll(patternValues));
		}else{
			return(false);
		}
	}
	
	private boolean valueMatch(MatchCase match, String tokenValue,
			String patternValue) {
		if(match == MatchCase.IGNORE){
			return(true);
		}else if(tokenValue == null || patternValue == null){
			return(false);
		}else if(match == MatchCase.NORMAL && tokenValue.equalsIgnoreCase(patternValue)){
			return(true);
		}else if(match == MatchCase.REGEX && tokenValue.matches(patternValue)){
			return(true);
		}else{
			return(false);
		}
	}
	
	private boolean genderMatch(MatchCase match, Pattern currentPattern, Token currentToken){
		if(match == MatchCase.IGNORE){
			return(true);
		}else if(currentToken == null || currentPattern == null){
			return(false);
		}else if(match == MatchCase.NORMAL && currentPattern instanceof PatternToken){
			// Every gender of the pattern must be among the token's attributes (MALE, FEMALE).
			for(Gender gender : ((PatternToken) currentPattern).getGenders()){
				boolean found = false;
				for(Object info : currentToken.getTokenInfo()){
					found |= info instanceof Token && gender.name().equalsIgnoreCase(((Token) info).getValue());
				}
				if(!found){
					return(false);
				}
			}
			return(true);
		}else{
			return(false);
		}
	}
	
	/**
	 * Comparison operators need a listener for scores; without one only AND and OR can succeed.
	 */
	private boolean logicalOperatorMatch(Pattern currentPattern, boolean currentResult, MatchListener listener){
		if(currentPattern.getOperator() == Pattern.Operator.GREATER_THAN && listener !=null){
			// True when the earlier pattern scored higher than the current one. Example: 0.8
			// before, 0.5 now gives true.
			return (previousScore > listener.onMatchScore());
		}else if(currentPattern.getOperator() == Pattern.Operator.LESS_THAN && listener !=null){
			return (previousScore < listener.onMatchScore());
		}else if(currentPattern.getOperator() == Pattern.Operator.AND_TERM){
			return(previousMatch && currentResult);
		}else if(currentPattern.getOperator() == Pattern.Operator.OR_TERM){
			return(previousMatch || currentResult);
		}else{
			return(false);
		}
	}
	
	private boolean tokenDominanceMatch(Pattern.MatchCase match, 
			Pattern pattern,
			Token token) {
		if(match == MatchCase.IGNORE){
			return(true);
		}
		Set<TokenInfo> patternFamilyGiven = pattern.getTokenInfo();
		Set<TokenInfo> tokenTokenInfo = token.getTokenInfo();
		if(match == MatchCase.DOMINANT && 
				tokenTokenInfo.containsAll(patternFamilyGiven)){			
			// A pattern naming given needs a dominant token. One naming family needs a
			// non-dominant token. Both require the token to hold all pattern TokenInfo.
			if(patternFamilyGiven.contains(given) && token.getTypeDominance()){
				return(true);
			}
			if(patternFamilyGiven.contains(family) && !token.getTypeDominance()){
				return(true);
			}
		}
		// Any case other than IGNORE and DOMINANT fails here.
		return(false);
	}

}
