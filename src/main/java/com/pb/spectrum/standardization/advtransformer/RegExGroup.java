package com.pb.spectrum.standardization.advtransformer;

/**
 * A regular expression group of a RegEx rule and the field its match goes to.
 */
public class RegExGroup {

    /**
     * The pattern whose match goes to the destination field.
     */
    private String regEx;
    /**
     * The field that receives the match of this group's pattern.
     */
    private String destinationField;

    public String getRegEx() {
        return regEx;
    }

    public void setRegEx(String regEx) {
        this.regEx = regEx;
    }

    public String getDestinationField() {
        return destinationField;
    }

    public void setDestinationField(String destinationField) {
        this.destinationField = destinationField;
    }
}
