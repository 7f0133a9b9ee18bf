package com.g1.component.datasight.parsers.name.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Record set that stores all names in a single record of its delegate,
 * renaming the personal name fields of every name after the first.
 */
public class FlatRecordSet implements RecordSet, RecordConstants {

    /**
     * Set of field names that should be "flattened".
     */
    private static final Set<String> FLATTENED_FIELDS;

    static {
        // The set is built once per class load and never changed afterwards, so the name lookups
        // in set and get only read it.
        FLATTENED_FIELDS = createFlattenedFieldSet();
    }

    /**
     * RecordSet delegate.
     */
    private RecordSet delegate;

    /**
     * This is used to record if a record has been added yet (only one name record).
     */
    private boolean hasAdded = false;


    /**
     * Constructor for class {@code FlatRecordSet}.
     *
     * @param delegate   RecordSet delegate
     */
    public FlatRecordSet(RecordSet delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds a new, flat record, unless one has already been added.
     */
    @Override
    public void addRecord() {
        // Only the first call creates a record in the delegate; every later name is written into
        // that same record under renamed fields.
        if (!hasAddedRecord()) {
            delegate.addRecord();
            setHasAdded(true);
        }
    }

    /**
     * Set hasAdded flag.
     *
     * @param   hasAdded   <code>true</code> if the record has been added, otherwise <code>false</code>.
     */
    private void setHasAdded(boolean hasAdded) {
        this.hasAdded = hasAdded;
    }

    /**
     * Checks if any records have been added yet.
     *
     * @return  <code>true</code> if the record has been added, otherwise <code>false</code>.
     */
    private boolean hasAddedRecord() {
        return hasAdded;
    }

    /**
     * Sets a value to a field; if record number is greater than 0, and if field name
     * belongs to the "flattened" set, it will be prefixed with a sequential number
     * (which starts from 2). If record number is 0, field name will not be modified.
     *
     * @param recordNumber   record number (0-initialized); if any number other than
     *  0 is provided, field name will be modified
     * @param fieldName      field name
     * @param fieldValue     field value
     */
    @Override
    public void set(int recordNumber, String fieldName, String fieldValue) {
        // Every write goes to delegate record 0, whatever recordNumber is; keeping names apart
        // relies only on the field renaming.
        delegate.set(0, createFlattenedFieldName(recordNumber, fieldName), fieldValue);
    }

    /**
     * Return field value.
     *
     * @param recordNumber   record number
     * @param fieldName      field name
     * @return field value
     */
    @Override
    public String get(int recordNumber, String fieldName) {
        // Reads use the same renaming as set, so a value written for record n is read back under
        // the same name.
        return delegate.get(0, createFlattenedFieldName(recordNumber, fieldName));
    }

    /**
     * Construct a set of field names that should "flattened".
     *
     * @return A set of field names that should "flattened".
     */
    private static Set<String> createFlattenedFieldSet() {
        Set<String> flattenedFields = new HashSet<String>();
        flattenedFields.add("GenderCode");
        flattenedFields.add("FirstNameVariantGroup");
        flattenedFields.add("TitleOfRespect");
        flattenedFields.add("FirstName");
        flattenedFields.add("MiddleName");
        flattenedFields.add("LastName");
        flattenedFields.add("MaturitySuffix");
        flattenedFields.add("GeneralSuffix");
        flattenedFields.add("GenderDeterminationSource");
        return flattenedFields;
    }

     /**
     * This method will create a flattened field name for field names that
     * are in the list of flattened field names AND if the record number is
     * greater than 0. If either of those conditions fail, the field name
     * will not be modified.
     *
     * @param recordNumber Record number.
     * @param fieldName Field name.
     * @return Flattened field name or the same field name
     */
    private static String createFlattenedFieldName(int recordNumber, String fieldName) {
        String flattenedName = fieldName;
        // Record 0 and fields outside the set keep their names. For example, record 1 with
        // "FirstName" becomes "PersonalName.2.FirstName".
        if ((recordNumber > 0) && FLATTENED_FIELDS.contains(flattenedName)) {
            StringBuilder sb = new StringBuilder("PersonalName");
            sb.append('.');
            // The number shown is recordNumber + 1, so the second name is numbered 2.
            sb.append(recordNumber + 1);
            sb.append('.');
            sb.append(flattenedName);
            flattenedName = sb.toString();
        }
        return flattenedName;
    }
}
