/*
 * Abstract JAXB base that gives subclasses a Name child element holding its text in a value
 * attribute; @XmlTransient keeps this base out of the schema, so the field is mapped on each
 * subclass.
 */
package com.g1.component.datasight.matcher.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlTransient
public abstract class AbstractCompositeSettings {
    @XmlElement(name = "Name")
    private NameItem name;

    /**
     * Unwraps the value attribute of the Name element; name must be set or unmarshalled first.
     */
    public String getName() {
        return name.getValue();
    }

    public void setName(NameItem name) {
        this.name = name;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class NameItem {

        @XmlAttribute
        private String value;
        public void setValue(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }
}
