/*
 * A configuration action that names the entry to change by oldKey and gives the key and value it
 * should have afterwards; JAXB maps it to the updateAction element.
 */
package com.pb.spectrum.matching.library.configuration;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Replace an entry of a table, possibly under a new key.
 */
@XmlRootElement(name = "updateAction")
@XmlType(name = "UpdateAction")
public class UpdateAction extends ConfigurationAction {
    private String oldKey;
    /**
     * For example, oldKey ST with newKey STR and value STREET replaces the ST entry with STR.
     */
    private String newKey;
    private String value;

    public String getOldKey() {
        return oldKey;
    }
    public void setOldKey(String oldKey) {
        this.oldKey = oldKey;
    }
    public String getNewKey() {
        return newKey;
    }
    public void setNewKey(String newKey) {
        this.newKey = newKey;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
}
