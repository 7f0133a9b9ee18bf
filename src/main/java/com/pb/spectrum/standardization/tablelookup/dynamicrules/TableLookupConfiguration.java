/*
 * Holds table lookup rules as Jackson binds them from JSON: the top-level rules array becomes the
 * list of Rule beans, each property set through its setter. TableLookupConfigurationFactory reads
 * the text into this class, and StandardizationJsonRuleConvertor copies each Rule into a
 * TableLookupRule. Every value stays a string, so the flags and the action are only interpreted
 * later, by the engine.
 */
package com.pb.spectrum.standardization.tablelookup.dynamicrules;

import java.util.ArrayList;
import java.util.List;

/**
 * Table lookup rules given as JSON in the "LookupRule" option, for example
 * <pre>{"rules":[{"sourceField":"State","destinationField":"StateCode","table":"StateNames",
 *   "tokenize":"no","multiTermLookups":"no","action":"Standardize","defaultValue":""}]}</pre>
 * The properties are those of the settings XML.
 */
public class TableLookupConfiguration {

    /**
     * Starts as an empty list, so JSON with no rules property yields no rules and the convertor
     * returns an empty list.
     */
    private List<Rule> rules = new ArrayList<Rule>();

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    /**
     * One rule.
     */
    public static class Rule {
        private String sourceField;
        private String destinationField;
        /**
         * Named table in JSON but tableName on TableLookupRule; the engine throws when the library
         * holds no table of that name.
         */
        private String table;
        /**
         * This flag and multiTermLookups count as on only for yes or true, in any case; any other
         * text, or none, is off.
         */
        private String tokenize;
        private String multiTermLookups;
        /**
         * Blank means Standardize; anything other than Standardize, Categorize or Identify, in any
         * case, makes the engine throw.
         */
        private String action;
        /**
         * Written only when no term is found; a blank value counts as no default.
         */
        private String defaultValue;

        public String getSourceField() {
            return sourceField;
        }

        public void setSourceField(String sourceField) {
            this.sourceField = sourceField;
        }

        public String getDestinationField() {
            return destinationField;
        }

        public void setDestinationField(String destinationField) {
            this.destinationField = destinationField;
        }

        public String getTable() {
            return table;
        }

        public void setTable(String table) {
            this.table = table;
        }

        public String getTokenize() {
            return tokenize;
        }

        public void setTokenize(String tokenize) {
            this.tokenize = tokenize;
        }

        public String getMultiTermLookups() {
            return multiTermLookups;
        }

        public void setMultiTermLookups(String multiTermLookups) {
            this.multiTermLookups = multiTermLookups;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }
}
