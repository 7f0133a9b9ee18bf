/*
 * String constants shared by the consolidation stages: expression joiners, yes/no values,
 * comparison operator names, selection criteria and keys of settings fields.
 */
package com.g1.component.datasight.consolidation;

/**
 * Class holding the constants used in Consolidation Stages
 */
public class ConsolidationConstants {

    /**
     * Stage Constants
     */
    public static final String OR_EXPRESSION = "OrExpression";
    /**
     * These two values name how conditions are joined, with OR or with AND.
     */
    public static final String AND_EXPRESSION = "AndExpression";

    /**
     * Yes or No values
     */
    public static final String YES = "Yes";
    public static final String NO = "No";

    /**
     * Relation Expressions
     */
    public static final String CONTAINS = "Contains";
    /**
     * Operator names contain spaces and capitals, so any value compared against them must match
     * character for character.
     */
    public static final String EQUAL = "Equal";
    public static final String NOT_EQUAL = "Not Equal";
    public static final String LESSER = "Lesser";
    public static final String LESS_THAN_EQUAL_TO = "Less Than Equal To";
    public static final String GREATER = "Greater";
    public static final String GREATER_THAN_EQUAL_TO = "Greater Than Equal To";
    public static final String IS_EMPTY = "Is Empty";
    public static final String IS_NOT_EMPTY = "Is Not Empty";
    
    /**
     * Names of criteria for picking values within a group, such as highest or most common.
     */
    public static final String HIGHEST = "Highest";
    public static final String LOWEST = "Lowest";
    public static final String SHORTEST = "Shortest";
    public static final String LONGEST = "Longest";
    public static final String MOST_COMMON = "Most Common";
    
    //Consolidation settings fields
    public static final String SORT_CONFIGURATION = "sortConfiguration";
    /**
     * These keys match the field names that the settings mixins below expose as JSON properties,
     * so renaming either side breaks the lookup.
     */
    public static final String INTERNAL_CACHE_SIZE = "internalCacheSize";
    public static final String EXTERNAL_CACHE_SIZE = "externalCacheSize";
    public static final String USE_COMPRESSED_STREAM = "useCompressedStream";
}
