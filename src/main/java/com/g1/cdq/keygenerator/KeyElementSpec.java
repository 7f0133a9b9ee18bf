package com.g1.cdq.keygenerator;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

/**
 * One element of a key: the element type (SubString or a phonetic code) applied to a source
 * field. Start is 0-based and used by SubString only; a length of 0 keeps the whole element.
 * Equality ignores the active flag.
 */
public class KeyElementSpec {
    /**
     * Must name a type the factory knows; any other name, null included, fails when the generator
     * is built.
     */
    private String elementType;
    private String sourceField;
    /**
     * Kept as text and parsed only for SubString: blank or null reads as 0, a negative value is
     * raised to 0, and a non-numeric one fails when the generator is built.
     */
    private String start;
    /**
     * Zero or less keeps the whole element. For Metaphone and DoubleMetaphone it also caps the
     * length of the code the encoder makes.
     */
    private int length;
    private String sortType;
    private boolean isRemoveNoise;
    /**
     * Starts true. It is left out of equals and hashCode.
     */
    private boolean isActive = true;

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public String getSourceField() {
        return sourceField;
    }

    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Ignored by Jackson: the field itself is the property (see the mix-in).
     */
    @JsonIgnore
    public boolean isRemoveNoise() {
        return isRemoveNoise;
    }

    public void setIsRemoveNoise(boolean isRemoveNoise) {
        this.isRemoveNoise = isRemoveNoise;
    }

    /**
     * Ignored by Jackson: the field itself is the property (see the mix-in).
     */
    @JsonIgnore
    public boolean getActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * Two specs that differ only in the active flag are equal, and so are key configs that hold
     * them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyElementSpec that = (KeyElementSpec) o;
        return length == that.length && isRemoveNoise == that.isRemoveNoise
                && Objects.equals(elementType, that.elementType) && Objects.equals(sourceField, that.sourceField)
                && Objects.equals(start, that.start) && Objects.equals(sortType, that.sortType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elementType, sourceField, start, length, sortType, isRemoveNoise);
    }
}
