/*
 * A serializable pair of a library type name and its description, which can be built whole or
 * built empty and filled through its setters.
 */
package com.pb.spectrum.matching.library;

import java.io.Serializable;

/**
 * A library type and its description.
 */
public class LibraryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String description;

    /**
     * Leaves both fields null until they are set.
     */
    public LibraryInfo() {
    }

    /**
     * For example, type "Standardization" with a description of its lookup tables.
     */
    public LibraryInfo(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
