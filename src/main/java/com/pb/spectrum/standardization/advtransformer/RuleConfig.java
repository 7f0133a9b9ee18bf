/*
 * A mutable bean for one rule, filled through setters and addRegExGroup. Only the rule type tells
 * the two kinds apart; the class itself checks no field against it. Primitive fields default to
 * false or 0, the others to null, and the list of groups starts empty.
 */
package com.pb.spectrum.standardization.advtransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * One string manipulation rule: a table driven scan and extract, or a regular expression with
 * groups.
 */
public class RuleConfig {

    /** The kinds of rule. */
    public enum RuleType {
        /**
         * Constant names as they stand; ruleType stays null until set.
         */
        ScanExtract, RegEx
    }

    private RuleType ruleType;
    private String sourceFieldName;
    private String destinationFieldName1;
    private String destinationFieldName2;
    private String delimiters;
    /**
     * False unless set.
     */
    private boolean tokenize;
    private String tableName;
    private String option;
    /**
     * Defaults to 0, which means all words.
     */
    private int nWords;
    private String termPlacement;
    private String pattern;
    /**
     * False unless set.
     */
    private boolean multiTermLookup;
    /**
     * Has no setter, so it is never replaced and never null; groups keep the order they were added
     * in.
     */
    private List<RegExGroup> regExGroups = new ArrayList<RegExGroup>();

    public RuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(RuleType ruleType) {
        this.ruleType = ruleType;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public String getDestinationFieldName1() {
        return destinationFieldName1;
    }

    public void setDestinationFieldName1(String destinationFieldName1) {
        this.destinationFieldName1 = destinationFieldName1;
    }

    public String getDestinationFieldName2() {
        return destinationFieldName2;
    }

    public void setDestinationFieldName2(String destinationFieldName2) {
        this.destinationFieldName2 = destinationFieldName2;
    }

    public String getDelimiters() {
        return delimiters;
    }

    public void setDelimiters(String delimiters) {
        this.delimiters = delimiters;
    }

    public boolean isTokenize() {
        return tokenize;
    }

    public void setTokenize(boolean tokenize) {
        this.tokenize = tokenize;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    /**
     * @return the number of words to take, 0 for all
     */
    public int getNWords() {
        return nWords;
    }

    public void setNWords(int nWords) {
        this.nWords = nWords;
    }

    public String getTermPlacement() {
        return termPlacement;
    }

    public void setTermPlacement(String termPlacement) {
        this.termPlacement = termPlacement;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean isMultiTermLookup() {
        return multiTermLookup;
    }

    public void setMultiTermLookup(boolean multiTermLookup) {
        this.multiTermLookup = multiTermLookup;
    }

    /**
     * The live list, so groups added through it are kept as well.
     */
    public List<RegExGroup> getRegExGroups() {
        return regExGroups;
    }

    /**
     * Appends in order; an equal or repeated group is added again and not merged.
     */
    public void addRegExGroup(RegExGroup regExGroup) {
        regExGroups.add(regExGroup);
    }
}
