/*
 * Holds one search request, bound to XML by its fields and compared by reflection, so every field
 * takes part in equals and hashCode, the query and the output list included. The query and the
 * output list have no setters. The query comes from the XML; the output list can be filled from
 * the XML or through the list that the getter returns, which is the field itself.
 */
package com.pb.spectrum.component.index.search.configuration;

import com.pb.spectrum.component.index.search.OutputField;
import com.pb.spectrum.component.index.search.configuration.searchtype.ComplexSearchQuery;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A search of an index: the query, which hits to return (maxHits of them from the startIndex-th,
 * counted from 1) and which of their fields.
 */
@XmlRootElement(name = "searchConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchConfiguration {

    private String indexName;

    /**
     * Ten hits unless set.
     */
    private int maxHits = 10;

    /**
     * Counted from 1: startIndex 11 with maxHits 10 asks for hits 11 to 20.
     */
    private int startIndex = 1;

    /**
     * Bound to the XML element returnMatchCount rather than to the field's own name.
     */
    @XmlElement(name = "returnMatchCount")
    private boolean isReturnMatchCount;

    @XmlElementWrapper(name = "outputFields")
    @XmlElement(name = "outputField")
    private List<OutputField> outputFields = new ArrayList<OutputField>();

    private ComplexSearchQuery searchQuery;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public int getMaxHits() {
        return maxHits;
    }

    public void setMaxHits(int maxHits) {
        this.maxHits = maxHits;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public boolean isReturnMatchCount() {
        return isReturnMatchCount;
    }

    public void setReturnMatchCount(boolean isReturnMatchCount) {
        this.isReturnMatchCount = isReturnMatchCount;
    }

    public List<OutputField> getOutputFields() {
        return outputFields;
    }

    public ComplexSearchQuery getSearchQuery() {
        return searchQuery;
    }

    @Override
    public boolean equals(Object o) {
        // Each non-static, non-transient field is compared, searchQuery by its own equals, which
        // is also reflective; an object of an unrelated class or null gives false.
        return EqualsBuilder.reflectionEquals(this, o);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
