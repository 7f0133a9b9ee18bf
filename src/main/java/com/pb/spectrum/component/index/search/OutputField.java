package com.pb.spectrum.component.index.search;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A field of the found documents (stored in the index) and the field of the candidate record it
 * is written to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OutputField {

    /**
     * The field read from the found document.
     */
    private SearchField storedField;

    /**
     * The field written in the candidate record.
     */
    private SearchField stageField;

    public OutputField() {
    }

    public OutputField(SearchField storedField, SearchField stageField) {
        this.storedField = storedField;
        this.stageField = stageField;
    }

    public SearchField getStoredField() {
        return storedField;
    }

    public SearchField getStageField() {
        return stageField;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must be equal; two nulls count as equal.
        return o instanceof OutputField && Objects.equals(storedField, ((OutputField) o).storedField)
                && Objects.equals(stageField, ((OutputField) o).stageField);
    }

    @Override
    public int hashCode() {
        return Objects.hash(storedField, stageField);
    }
}
