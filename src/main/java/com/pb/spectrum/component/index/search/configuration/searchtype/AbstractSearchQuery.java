package com.pb.spectrum.component.index.search.configuration.searchtype;

import com.pb.spectrum.component.index.IndexFieldType;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.lucene.search.Query;

/**
 * A query of an index, made for each suspect record from its values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class AbstractSearchQuery {

    /**
     * Counted by equals like every other field.
     */
    @XmlAttribute
    private String queryName;

    /**
     * The Lucene query for the record.
     *
     * @param record the suspect
     * @param indexFields the type of each field of the index, by name
     * @return the query, or null when it is left out for this record
     * @throws IllegalArgumentException when the record's values make no query
     */
    public abstract Query toQuery(Map<String, ?> record, Map<String, IndexFieldType> indexFields);

    @Override
    public boolean equals(Object o) {
        // Compares all non-transient fields, those of subclasses included, so subclasses need no
        // equals of their own.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
