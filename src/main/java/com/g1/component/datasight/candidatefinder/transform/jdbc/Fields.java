package com.g1.component.datasight.candidatefinder.transform.jdbc;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The "fields" element: one "field" child each typed record field of the query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Fields {

    /**
     * One list entry per "field" element, in document order.
     */
    @XmlElement(name = "field")
    protected List<Fields.Field> field = new ArrayList<>();

    /**
     * Appends; the order of calls is the order the elements are written.
     */
    public void addField(Fields.Field field) {
        this.field.add(field);
    }

    /**
     * A record field, with its type and whether it holds a list, as child elements.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"name", "type", "isList"})
    public static class Field {

        protected String name;

        protected String type;

        // Bound as a child element holding true or false, not as an attribute.
        protected boolean isList;

        public Field() {
        }

        public Field(String name, String type, boolean isList) {
            this.name = name;
            this.type = type;
            this.isList = isList;
        }
    }
}
