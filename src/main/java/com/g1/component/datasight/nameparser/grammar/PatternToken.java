/*
 * Mutable grammar element filled in by the interpreter and read through Pattern; it also
 * implements Token. Most setters are package-private, so only code in this package changes those
 * fields, while the add methods are public. Defaults are quantifier ONE, no operator, NORMAL type
 * matching and IGNORE for every other match case, so a pattern keeps only what the interpreter
 * sets explicitly.
 */
package com.g1.component.datasight.nameparser.grammar;

import com.g1.component.datasight.nameparser.tokenize.Gender;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenInfo;

import java.util.HashSet;
import java.util.Set;

public class PatternToken implements Pattern, Token {
    private Quantifier quantifier = Quantifier.ONE;
    /**
     * Stays null until setOperator is called.
     */
    private Operator operator = null;


    /**
     * Raised by one on each addScope call, so it counts the opening parentheses applied to this
     * pattern.
     */
    private int scopeIndex = 0;
    private boolean scopeEnd = false;


    /**
     * Stays 0 unless setBucketIndex is called; the interpreter sets only the bucket name.
     */
    private int bucketIndex = 0;


    private String value = null;
    private String bucketName = null;
    /**
     * Raw set, null until the first addType, so getTypes and getTokenInfo can both return null.
     * Because it is raw, it holds Token objects even though it is created as HashSet<TokenInfo>.
     */
    private Set types=null;
    private Set<Gender> genders=null;
    private Set<TokenInfo> cultures=null;

    private MatchCase typeMatch = MatchCase.NORMAL;
    private MatchCase genderMatch = MatchCase.IGNORE;
    private MatchCase cultureMatch = MatchCase.IGNORE;
    private MatchCase compoundMatch = MatchCase.IGNORE;
    private MatchCase valueMatch = MatchCase.IGNORE;
    private MatchCase typeDominanceMatch = MatchCase.IGNORE;



    public PatternToken() {

    }

      /**
       * Keeps the caller's sets by reference, so later addType, addGender or addCulture calls
       * change those same sets.
       */
      public PatternToken(String value, Set<TokenInfo> types, Set<Gender> genders, Set<TokenInfo> cultures ) {
            this.value=value;
            this.types=types;
            this.genders = genders;
            this.cultures = cultures;

      }





     void  setValue(String value) {
         this.value = value;

     }
      public String getValue() {
        return value;
    }




    public void setQuantifier(Quantifier quantifier) {
        this.quantifier = quantifier;
    }


    public Quantifier getQuantifier() {

        return quantifier;
    }

    void setOperator(Operator operator) {

        this.operator = operator;
    }
    public Operator getOperator() {

        return operator;
    }



     void setCompoundMatch(MatchCase matchCase) {

        this.compoundMatch = matchCase;
    }



    public MatchCase getCompoundMatch() {

        return compoundMatch;
    }

     void setTypeMatch(MatchCase matchCase) {

        this.typeMatch = matchCase;
    }

    public MatchCase getTypeMatch() {

        return typeMatch;
    }


    void setValueMatch(MatchCase matchCase) {

        this.valueMatch = matchCase;
    }

    public MatchCase getValueMatch() {

        return valueMatch;
    }



    void setGenderMatch(MatchCase matchCase) {

        this.genderMatch = matchCase;
    }

    public MatchCase getGenderMatch() {

        return genderMatch;
    }

     void setCultureMatch(MatchCase matchCase) {

        this.cultureMatch = matchCase;
    }

    public MatchCase getCultureMatch() {

        return cultureMatch;
    }


    public MatchCase getTypeDominanceMatch() {
        return typeDominanceMatch;
    }

    void setTypeDominanceMatch(MatchCase typeDominanceMatch) {
        this.typeDominanceMatch = typeDominanceMatch;
    }




     void setTypes( Set<TokenInfo> types) {

            this.types = types;

    }
    public Set getTypes() {
        return types;
    }

    void setGenders(Set<Gender> genders) {

        this.genders = genders;
    }

    public Set<Gender> getGenders() {
        return  genders;
    }

    void setCultures(Set<TokenInfo> cultures) {
        this.cultures = cultures;

    }
    public Set<TokenInfo> getCultures() {
        return cultures;
    }

      public void addType(Token tokenInfo) {
          if(types==null) {
              types = new HashSet<TokenInfo>();
          }
        types.add(tokenInfo);
    }

    public void addCulture(TokenInfo tokenInfo) {
         if(cultures==null) {
              cultures = new HashSet<TokenInfo>();
          }
        cultures.add(tokenInfo);
    }

    /**
     * The set is created on the first call; adding the same gender again leaves it unchanged,
     * since it is a HashSet.
     */
    public void addGender(Gender gender) {
          if(genders==null) {
              genders = new HashSet<Gender>();
          }
        genders.add(gender);
    }


    public Set getTokenInfo() {
        return types;
    }


    public int getScopeIndex() {

        return scopeIndex;
    }

    public boolean isScopeEnd() {
        return scopeEnd;
    }

    void addScope() {
        scopeIndex++;

    }

    void setBucketIndex(int bucketIndex) {
         this.bucketIndex= bucketIndex;
    }


    void setScopeEnd() {

         scopeEnd = true;
    }

    public int getBucketIndex() {
        return bucketIndex;
    }

    public String getBucketName() {
        return bucketName;
    }

    void setBucketName(String name) {
        bucketName = name;

    }

    public void addTypeDominance(boolean dominance) {
    }

    public boolean getTypeDominance() {
        return false;
    }
}
