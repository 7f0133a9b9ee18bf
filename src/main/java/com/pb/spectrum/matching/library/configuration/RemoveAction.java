/*
 * A configuration action that names only the key of the table entry to remove; JAXB maps it to the
 * removeAction element.
 */
package com.pb.spectrum.matching.library.configuration;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Remove an entry from a table.
 */
@XmlRootElement(name = "removeAction")
@XmlType(name = "RemoveAction")
public class RemoveAction extends ConfigurationAction {
    private String key;

    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
}
