package com.g1.component.datasight.candidatefinder.transform.jdbc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps the list so that each entry becomes a "mapping" child element.
 */
@XmlType(name = "", propOrder = {
        "mapping"
})
public class RowMappings {

    // Initialised empty, so addMapping can be called right after construction.
    @XmlElement(required = true)
    protected List<RowMappings.Mapping> mapping = new ArrayList<>();

    /**
     * Returns value of the {@code mapping} property.
     */
    public List<RowMappings.Mapping> getMapping() {
        return mapping;
    }

    /**
     * Adds an entry to the {@code mapping} property.
     */
    public void addMapping(RowMappings.Mapping mapping) {
        this.mapping.add(mapping);
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Mapping {

        @XmlAttribute(name = "row-field")
        protected String rowField;

        @XmlAttribute(name = "query-field")
        protected String queryField;

        /**
         * No-arg constructor needed by JAXB to unmarshal.
         */
        public Mapping() {}

        public Mapping(String rowField, String queryField) {
            this.rowField = rowField;
            this.queryField = queryField;
        }

        /**
         * Returns value of the {@code rowField} property.
         */
        public String getRowField() {
            return rowField;
        }

        /**
         * Set the value of the {@code rowField} property.
         */
        public void setRowField(String value) {
            this.rowField = value;
        }

        /**
         * Returns value of the {@code queryField} property.
         */
        public String getQueryField() {
            return queryField;
        }

        /**
         * Set the value of the {@code queryField} property.
         */
        public void setQueryField(String value) {
            this.queryField = value;
        }
    }
}
