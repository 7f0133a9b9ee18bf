/*
 * Serializable Token holding a value, a set of TokenInfo attributes and a signed count of given
 * against family votes; value and set must be non-null, and getTokenInfo returns the set itself so
 * callers add attributes in place.
 */
package com.g1.component.datasight.nameparser.tokenize;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of Token.
 */
public class TokenImpl implements Serializable, Token {

	private static final long serialVersionUID = -7923190815864523207L;
	
	private String value;
	private Set<TokenInfo> tokenInfo;
	/**
	 * Each given vote adds one and each family vote subtracts one; two given and one family leave
	 * 1, so getTypeDominance is true, while a tie at 0 gives false.
	 */
	private int typeCount = 0;
	
	TokenImpl(String value) {
		this(value, new HashSet<TokenInfo>());
	}
	
	/**
	 * The set passed in is kept, not copied, so later adds through getTokenInfo change that same
	 * set.
	 */
	TokenImpl(String value, Set<TokenInfo> ti ) {
		if (value == null) {
			throw new IllegalArgumentException("Null value in token");
		}
		if (ti == null) {
			throw new IllegalArgumentException("Null token info in token " + value);
		}
		this.value = value;
		this.tokenInfo = ti;
    }
	
    /**
     * The string representation of the token.
     * @return The string representation of the token.
     */
    @Override
    public String getValue() {
    	return value;
    }
    
    /**
     * Token attributes
     * @return token attributes
     */
    @Override
    public Set<TokenInfo> getTokenInfo() {
    	return tokenInfo;
    }
    
    @Override
    public boolean getTypeDominance() {
    	return typeCount > 0;
    }
    
    @Override 
    public void addTypeDominance(boolean given) {
    	typeCount += (given)? 1 : -1;
    }
    

}
