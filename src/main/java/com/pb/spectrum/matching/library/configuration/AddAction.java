/*
 * A configuration action that carries one key and value to add to a table, together with a force
 * flag; JAXB maps it to the addAction element through its getters and setters.
 */
package com.pb.spectrum.matching.library.configuration;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Add an entry to a table (replacing an existing one only with force).
 */
@XmlRootElement(name = "addAction")
@XmlType(name = "AddAction")
public class AddAction extends ConfigurationAction {
    private String key;
    private String value;
    /**
     * False when the XML leaves it out, so by default an existing entry with the same key is not
     * replaced.
     */
    private boolean force;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public boolean isForce() {
        return force;
    }
    public void setForce(boolean force) {
        this.force = force;
    }
}
