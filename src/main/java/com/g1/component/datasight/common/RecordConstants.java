/*
 * Shared string names for the match summary tables, for record columns and for the fixed values
 * those columns hold; the private constructor keeps the class from being instantiated.
 */
package com.g1.component.datasight.common;

/**
 * Consolidates common constants used by several datasight records classes.
 */
public final class RecordConstants {

    private RecordConstants() {
    }

    /* table names */
    public static final String TABLE_INTERFLOW_MATCH_SUMMARY = "INTERFLOW_MATCH_SUMMARY";
    public static final String TABLE_TRANS_MATCH_SUMMARY = "TRANS_MATCH_SUMMARY";
    public static final String TABLE_MATCH_SUMMARY = "MATCH_SUMMARY";

    public static final String COLUMN_CANDIDATE_GROUP = "CandidateGroup";

    /**
     * Column whose values are the Suspect and Candidate constants that follow.
     */
    public static final String COLUMN_TRANSMATCHER_RECORD_TYPE = "TransactionRecordType";
    public static final String COLUMN_VALUE_TRANSMATCHER_RECORD_TYPE_SUSPECT = "Suspect";
    public static final String COLUMN_VALUE_TRANSMATCHER_RECORD_TYPE_CANDIDATE = "Candidate";
    public static final String COLUMN_VALUE_FIRST_NAME = "FirstName";
    public static final String COLUMN_VALUE_LAST_NAME = "LastName";
    public static final String COLUMN_VALUE_GENDER_CODE = "GenderCode";
    public static final String COLUMN_VALUE_GENDER_DETERMINATION_SOURCE = "Ethnicity";
    public static final String COLUMN_COLLECTION_NUMBER = "CollectionNumber";
    /**
     * This is a string, not a number, so compare it with equals.
     */
    public static final String COLUMN_VALUE_COLLECTION_NUMBER_UNIQUE  = "0";
    public static final String COLUMN_HAS_DUPLICATES = "HasDuplicates";
    /**
     * The HasDuplicates column uses one-letter codes: Y or N here, and U or D below.
     */
    public static final String COLUMN_VALUE_HAS_DUPLICATES_YES = "Y";
    public static final String COLUMN_VALUE_HAS_DUPLICATES_NO = "N";
    public static final String COLUMN_VALUE_HAS_DUPLICATES_IS_UNIQUE_CANDIDATE = "U"; // is neither a suspect or duplicate
    public static final String COLUMN_VALUE_HAS_DUPLICATES_IS_DUPLICATE_CANDIDATE = "D";  // is a duplicate

    /**
     * Same text as the transaction matcher's Candidate value, so either constant matches.
     */
    public static final String COLUMN_VALUE_CANDIDATE = "Candidate";

    public static final String COLUMN_MATCH_RECORD_TYPE = "MatchRecordType";
    /**
     * Values for MatchRecordType; the HasDuplicates value is the same text as the
     * COLUMN_HAS_DUPLICATES column name.
     */
    public static final String COLUMN_VALUE_MATCH_RECORD_TYPE_UNIQUE = "Unique";
    public static final String COLUMN_VALUE_MATCH_RECORD_TYPE_SUSPECT = "Suspect";
    public static final String COLUMN_VALUE_MATCH_RECORD_TYPE_DUPLICATE = "Duplicate";
    public static final String COLUMN_VALUE_MATCH_RECORD_TYPE_HASDUPLICATE = "HasDuplicates";
    public static final String COLUMN_VALUE_INTERFLOW_SOURCE_TYPE = "InterflowSourceType";
    public static final String COLUMN_EXPRESS_MATCH_IDENTIFIED = "ExpressMatchIdentified";
    /**
     * These two are column names without the COLUMN_ prefix; refer to them by constant, since
     * MATCH_COUNT's text is DuplicateCount.
     */
    public static final String GROUP_SIZE = "MatchGroupSize";
    public static final String MATCH_COUNT = "DuplicateCount";

    public static final String COLUMN_MATCH_SCORE = "MatchScore";
    public static final String COLUMN_VALUE_MATCH_SCORE_SUSPECT = "";

    public static final String COLUMN_IS_PARSED = "IsParsed";
    public static final String COLUMN_CULTURE_USED_TO_PARSE = "CultureUsedToParse";
    public static final String COLUMN_CULTURE_CODE = "CultureCode";
    public static final String COLUMN_PARSER_SCORE = "ParserScore";
    public static final String COLUMN_PARSER_RULE_ID = "RuleID";

    public static final String COLUMN_TRACE = "Trace";

    public static final String COLUMN_MATCH_RULE_NAME = "MatchRuleName";
    /**
     * Unlike the names above, this text contains a space, so it cannot equal any column name
     * constant here.
     */
    public static final String INVALID_QUERY = "Invalid Query";
}
