package com.g1.component.datasight.parsers.name;

/**
 * Receives the names that the parser finds: a record a name, its fields, then the entity type.
 */
public interface NameRecordStorer {

    /**
     * Starts the record of the next name found.
     */
    void createRecord();

    /**
     * Marks every record stored as names of this type.
     */
    void setEntityType(EntityTypes.EntityType type);

    /**
     * Stores a field of the latest record.
     */
    void storeValue(NameFields.NameField field, String value);

    /**
     * Stores a field shared by every record created so far.
     */
    void fillValue(NameFields.NameField field, String value);
}
