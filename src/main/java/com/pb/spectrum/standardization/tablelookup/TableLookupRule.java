package com.pb.spectrum.standardization.tablelookup;

/**
 * One table lookup: the field looked up, the table, how the field is split into terms, what is
 * written and where. The flags take "yes" or "true"; see {@link TableLookupEngine} for the actions.
 */
public class TableLookupRule {

    private String sourceField;
    /**
     * Blank means the result is written back over the source field.
     */
    private String destinationField;
    /**
     * Flags are text. Only "yes" or "true", in any case, turn them on; null is off.
     */
    private String tokenize;
    private String tableName;
    private String multiTermLookups;
    /**
     * Blank means Standardize. Any other value must be one of the three actions, in any case, or
     * applying the rule throws.
     */
    private String action;
    /**
     * Written only when no term is found; a blank value counts as none.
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

    public String getTokenize() {
        return tokenize;
    }

    public void setTokenize(String tokenize) {
        this.tokenize = tokenize;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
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
