/*
 * Read view of one grammar element: its quantifier, operator, match settings for type, gender,
 * culture, compound, value and dominance, plus its value, types, cultures, scope and bucket data.
 * setQuantifier is the only mutator declared here. MatchCase mixes matching modes with values such
 * as DOMINANT, TRUE and WRAP, which the interpreter uses for dominance and compound settings.
 */
package com.g1.component.datasight.nameparser.grammar;

import java.util.Set;

public interface Pattern {

    enum Quantifier { ONE, ZERO_TO_MANY, ONE_TO_MANY, ZERO_OR_ONE, CONTAINS_ONE, CONTAINS_NONE }
    enum Operator { OR_TERM, AND_TERM, GREATER_THAN, LESS_THAN }
    enum MatchCase {NORMAL, UNKNOWN, OBJECT, IGNORE, NEGATIVE, REGEX, EDIT_DISTANCE,CHARACTER_FREQUENCY,

        DOMINANT,  SUBMISSIVE, TRUE, FALSE, WRAP   }





    void setQuantifier(Quantifier quantifier);

     String getValue() ;
     Quantifier getQuantifier() ;
     MatchCase getTypeMatch() ;
     MatchCase getGenderMatch() ;
     MatchCase getCultureMatch() ;
     MatchCase getCompoundMatch() ;
     Operator getOperator() ;
     MatchCase getValueMatch();
     int getScopeIndex();
     boolean isScopeEnd();
     Set getTokenInfo();
     Set getCultures();
     int getBucketIndex();
     String getBucketName();
     MatchCase getTypeDominanceMatch();



}
