/*
 * Configuration of one generated key: the destination field name plus an ordered list of element
 * specs, which KeyGeneratorFactoryImpl turns into a generator that joins the elements in list
 * order.
 */
package com.g1.cdq.keygenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One key: the field it is written to and the elements it is built from, in order.
 */
public class KeyGeneratorConfig {
    private String destinationFieldName;
    private List<KeyElementSpec> elementSpecs = new ArrayList<>();

    public String getDestinationFieldName() {
        return destinationFieldName;
    }

    public void setDestinationFieldName(String destinationFieldName) {
        this.destinationFieldName = destinationFieldName;
    }

    public void addElementSpec(KeyElementSpec elementSpec) {
        elementSpecs.add(elementSpec);
    }

    /**
     * Returns the live list, so callers can add to it or reorder it directly, and the order here
     * is the order of the key's parts.
     */
    public List<KeyElementSpec> getElementSpecs() {
        return elementSpecs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KeyGeneratorConfig that = (KeyGeneratorConfig) o;
        // Lists compare element by element in order, and each spec's equality skips its active
        // flag, so configs that differ only in activity are equal.
        return Objects.equals(destinationFieldName, that.destinationFieldName)
                && Objects.equals(elementSpecs, that.elementSpecs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(destinationFieldName, elementSpecs);
    }
}
