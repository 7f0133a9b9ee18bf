package com.g1.component.datasight.nameparser.tokenize;

import java.util.Set;

/**
 * A Token is a value together with the attributes known about it, such as
 * "given", "family", a gender or a culture.  Values which are not known
 * to the dictionary get the UNKNOWN token as their only attribute.
 *  
 */
public interface Token {

    /**
     * The value of the token
     * @return the value of the token
     */
    String getValue();
    
    /**
     * Token attributes
     * @return token attributes
     */
    Set getTokenInfo();
    
    /**
     * The token dominates a give type based on the knowledge info
     * @return true if the given name type dominates
     */
    boolean getTypeDominance();
    
    /**
     * the token type dominance
     * @param given true to count towards given name, false towards family name
     */
    void addTypeDominance(boolean given);
}
