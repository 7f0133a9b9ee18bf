/*
 * JAXB-bound base type for one change to a dictionary table. It holds the library type and the
 * table name the change targets, and the concrete add, update and remove types add the entry data.
 */
package com.pb.spectrum.matching.library.configuration;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "configurationAction")
@XmlType(name="ConfigurationAction")
public abstract class ConfigurationAction {
    private String libraryType;
    private String tableName;
    
    public String getLibraryType() {
        return libraryType;
    }
    public void setLibraryType(String libraryType) {
        this.libraryType = libraryType;
    }
    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
}
