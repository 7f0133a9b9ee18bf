package com.pb.spectrum.component.index;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A field of the index: its name (the record field it is read from), its type, and whether it is
 * the key by which documents are updated and deleted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexField {

    /**
     * The record field the value is read from, and the name of the index field.
     */
    @XmlAttribute
    private String name;

    /**
     * TEXT when the attribute is absent, because JAXB leaves the initial value alone.
     */
    @XmlAttribute
    private IndexFieldType type = IndexFieldType.TEXT;

    /**
     * Set on the field whose value finds the documents to replace or delete.
     */
    @XmlAttribute
    private boolean key;

    public IndexField() {
    }

    public IndexField(String name, IndexFieldType type, boolean key) {
        this.name = name;
        this.type = type;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public IndexFieldType getType() {
        return type;
    }

    public boolean isKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndexField)) return false;
        IndexField that = (IndexField) o;
        // Name, type and key all count.
        return key == that.key && Objects.equals(name, that.name) && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, type, key);
    }
}
