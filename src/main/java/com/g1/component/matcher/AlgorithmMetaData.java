package com.g1.component.matcher;

/**
 * Describes one algorithm of a rule: its code and the fields it compares.
 */
public class AlgorithmMetaData {
    private final String code;
    private final String[] leftFields;
    private final String[] rightFields;

    /**
     * The arrays are kept and returned as given, so changing one after construction changes this
     * metadata.
     */
    public AlgorithmMetaData(String code, String[] leftFields, String[] rightFields) {
        this.code = code;
        this.leftFields = leftFields;
        this.rightFields = rightFields;
    }

    public String getCode() {
        return code;
    }

    public String[] getLeftFields() {
        return leftFields;
    }

    public String[] getRightFields() {
        return rightFields;
    }
}
