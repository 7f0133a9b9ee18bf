/*
 * Pairs a name with an index field type, and JAXB binds both as attributes; two instances are
 * equal when the name and the type both match, and either may be null.
 */
package com.pb.spectrum.component.index.search;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A field by name, of a record or of the index, with its type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchField {

    @XmlAttribute
    private String name;

    /**
     * Null unless given, unlike IndexField, whose type defaults to TEXT.
     */
    @XmlAttribute
    private IndexFieldType type;

    public SearchField() {
    }

    public SearchField(String name, IndexFieldType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchField && Objects.equals(name, ((SearchField) o).name)
                && type == ((SearchField) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type);
    }
}
