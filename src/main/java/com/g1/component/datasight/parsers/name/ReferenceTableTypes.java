package com.g1.component.datasight.parsers.name;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The name parser's reference tables: each is a table of the query manager (columns Value, and for
 * first names Gender and Culture) whose words the grammar knows by a token type.
 */
public final class ReferenceTableTypes {

    /**
     * One reference table.
     */
    public static final class TableType {

        private final String tableName;

        private final String tokenType;

        /**
         * Private, so the constants below are the only tables.
         */
        private TableType(String tableName, String tokenType) {
            this.tableName = tableName;
            this.tokenType = tokenType;
        }

        /**
         * The name of the table in the query manager.
         */
        public String getTableName() {
            // Must name a query of the query manager; the dictionary runs getQuery on it and reads
            // its Value column.
            return tableName;
        }

        /**
         * The grammar's type for the words of this table, such as "given" or "title".
         */
        public String getTokenType() {
            // The dictionary upper-cases it, so "given" becomes the GIVEN token, which is also a
            // keyword.
            return tokenType;
        }
    }

    public static final TableType TABLE_ACCOUNT_DESCRIPTIONS = new TableType("NameParserAccountDescriptions", "account");
    public static final TableType TABLE_COMPANY_PREPOSITIONS = new TableType("NameParserCompanyPrepositions", "preposition");
    public static final TableType TABLE_COMPANY_SUFFIXES = new TableType("NameParserCompanySuffixes", "firmsuffix");
    public static final TableType TABLE_COMPANY_TERMS = new TableType("NameParserCompanyTerms", "firmterm");
    /**
     * Both first-name tables use the type "given", so the grammar sees their words as one kind of
     * token.
     */
    public static final TableType TABLE_COMPOUND_FIRST_NAMES = new TableType("NameParserCompoundFirstNames", "given");
    public static final TableType TABLE_CONJUNCTIONS = new TableType("NameParserConjunctions", "conjunction");
    public static final TableType TABLE_GENERAL_SUFFIXES = new TableType("NameParserGeneralSuffixes", "suffix");
    public static final TableType TABLE_LAST_NAME_PREFIXES = new TableType("NameParserLastNamePrefixes", "prefix");
    public static final TableType TABLE_MATURITY_SUFFIXES = new TableType("NameParserMaturitySuffixes", "maturity");
    public static final TableType TABLE_FIRST_NAMES = new TableType("NameParserFirstNames", "given");
    public static final TableType TABLE_LAST_NAMES = new TableType("NameParserLastNames", "family");
    /**
     * A new table must also be added to TABLES; only tables listed there are read by the factory,
     * in that order.
     */
    public static final TableType TABLE_TITLES = new TableType("NameParserTitles", "title");

    /**
     * Every reference table.
     */
    public static final List<TableType> TABLES = Collections.unmodifiableList(Arrays.asList(
        TABLE_ACCOUNT_DESCRIPTIONS, TABLE_COMPANY_PREPOSITIONS, TABLE_COMPANY_SUFFIXES, TABLE_COMPANY_TERMS,
        TABLE_COMPOUND_FIRST_NAMES, TABLE_CONJUNCTIONS, TABLE_GENERAL_SUFFIXES, TABLE_LAST_NAME_PREFIXES,
        TABLE_MATURITY_SUFFIXES, TABLE_FIRST_NAMES, TABLE_LAST_NAMES, TABLE_TITLES));

    private ReferenceTableTypes() {
    }
}
