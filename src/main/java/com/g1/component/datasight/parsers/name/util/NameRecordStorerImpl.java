/*
 * Collects parsed name parts into rows of a RecordSet, and keeps beside each row the set of column
 * keys already written to it. createRecord opens a row, storeValue writes a part into the newest
 * row, and fillValue writes one value into every row opened so far. Preposition and object parts
 * are grouped under FirmModifier, so the first lands in slot 1 and the next in slot 2.
 * setEntityType runs over the rows built so far: it pads the chosen entity type's missing columns
 * with empty strings and labels each row FIRM or PERSONAL.
 */
package com.g1.component.datasight.parsers.name.util;

import com.g1.component.datasight.parsers.name.EntityTypes;
import com.g1.component.datasight.parsers.name.NameFields;
import com.g1.component.datasight.parsers.name.NameRecordStorer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  Stores parsed name fields into a record set,
 *  tracking which fields each record already uses.
 */
public class NameRecordStorerImpl implements NameRecordStorer,RecordConstants {

    private static final String[] PERSONAL_NAME_FIELDS = {
        COLUMN_TITLE_OF_RESPECT,
        COLUMN_FIRST_NAME,
        COLUMN_MIDDLE_NAME,
        COLUMN_LAST_NAME,
        COLUMN_MATURITY_SUFFIX,
        COLUMN_GENERAL_SUFFIX,
        COLUMN_ACCOUNT_DESCRIPTION,
        COLUMN_FIRST_NAME_VARIANT_GROUP,
        COLUMN_NAME_GENDER,
        COLUMN_NAME_CULTURE};
    /**
     * The numbered modifier keys here match the keys storeValue builds: FirmModifier + ".1." +
     * Preposition gives FirmModifier.1.Preposition, so padding skips slots that are already
     * filled.
     */
    private static final String[] BUSINESS_NAME_FIELDS = {
        COLUMN_FIRM_PRIMARY,
        COLUMN_FIRM_SUFFIX,
        COLUMN_FIRM_PREPOSITION_1,
        COLUMN_FIRM_PREPOSITIONAL_OBJECT_1,
        COLUMN_FIRM_PREPOSITION_2,
        COLUMN_FIRM_PREPOSITIONAL_OBJECT_2,
        COLUMN_ACCOUNT_DESCRIPTION};

    /**
     * A parser field missing from this map gives a null column name, and storeValue then writes
     * nothing.
     */
    private static final Map<NameFields.NameField, String> BUILDER_FIELD_MAP = createBuilderFieldMap();

    /**
     * Only the preposition and object columns belong to a group; every other column is stored
     * under its own name.
     */
    private static final Map<String, String> ROW_FIELD_GROUPS = createRowFieldGroups ();

    private RecordSet recordSet;
    /**
     * One set per row, at the same index as the row number passed to recordSet, holding each key
     * written to that row.
     */
    private List<HashSet<String>> usedFieldList;

    NameRecordStorerImpl(RecordSet r) {
        recordSet = r;
        usedFieldList = new ArrayList<HashSet<String>>();
    }

    /**
     * Adds the row and its empty used-key set together, so both lists stay the same length.
     */
    public void createRecord() {
        recordSet.addRecord();
        usedFieldList.add(new HashSet<String>());
    }

    /**
     * A type that is neither personal nor business gets no padding and no FirmName, and is still
     * labeled PERSONAL.
     */
    public void setEntityType(EntityTypes.EntityType type) {

        boolean addPersonalName = type == EntityTypes.ENTITY_PERSONAL_NAME;
        boolean addBusinessName = type == EntityTypes.ENTITY_BUSINESS_NAME;

        for (int rowNum = 0; rowNum < usedFieldList.size(); rowNum++) {
            Set<String> usedFields = usedFieldList.get(rowNum);

            // populate those not present with empty strings as appropriate
            for (int i = 0; addPersonalName && i < PERSONAL_NAME_FIELDS.length; i++) {
                if (!usedFields.contains(PERSONAL_NAME_FIELDS[i])) {
                    recordSet.set(rowNum,PERSONAL_NAME_FIELDS[i],"");
                }
            }
            for (int i = 0; addBusinessName && i < BUSINESS_NAME_FIELDS.length; i++) {
                if (!usedFields.contains(BUSINESS_NAME_FIELDS[i])) {
                    recordSet.set(rowNum, BUSINESS_NAME_FIELDS[i], "");
                }
            }

            // FirmName is copied from the row's Name column as it is already stored in recordSet.
            if (addBusinessName)
                recordSet.set(rowNum, COLUMN_FIRM_NAME, recordSet.get(rowNum, COLUMN_NAME));

            //add the entity type
            recordSet.set(rowNum, COLUMN_ENTITY_TYPE, addBusinessName ? "FIRM" : "PERSONAL");
        }
   }

    public void storeValue(NameFields.NameField type, String value) {
        String fieldName = BUILDER_FIELD_MAP.get(type);
        String grp = ROW_FIELD_GROUPS.get(fieldName);

        // storeValue targets the last row; if it is called before any createRecord, get(-1) throws
        // IndexOutOfBoundsException.
        int i = usedFieldList.size() -1;
        Set<String> usedFields = usedFieldList.get(i);

        storeValue(i, usedFields, fieldName, grp, value);
    }

    /**
     * Grouped fields try slot 1 first and fall back to slot 2: a Preposition "of" goes to
     * FirmModifier.1.Preposition and the next one to FirmModifier.2.Preposition, while a third
     * finds slot 1 taken and overwrites slot 2.
     */
    private void storeValue(int row, Set<String> usedFields, String fieldName, String grp, String value) {
        String key = fieldName;
        if (grp != null) {
            StringBuffer nbName = new StringBuffer(grp);
            nbName.append(".1.");
            nbName.append(fieldName);
            String newKey = nbName.toString();
            if (usedFields.contains(newKey)) {
                nbName = new StringBuffer(grp);
                nbName.append(".2.");
                nbName.append(fieldName);
                newKey = nbName.toString();
            }
            key = newKey;
        }

        if (key != null) {
            usedFields.add(key);
            recordSet.set(row,key,value);
        }
    }

    /**
     * Each row gets the value with its own slot choice, so a row whose slot 1 is taken receives it
     * in slot 2; rows created later get nothing.
     */
    public void fillValue(NameFields.NameField type, String value) {
            String fieldName = BUILDER_FIELD_MAP.get(type);
            String grp = ROW_FIELD_GROUPS.get(fieldName);

            for (int i = 0; i < usedFieldList.size(); i++) {
                Set<String> usedFields = usedFieldList.get(i);

                storeValue(i, usedFields, fieldName, grp, value);
            }
        }

    private static Map<NameFields.NameField,String> createBuilderFieldMap() {
        Map<NameFields.NameField,String> m = new HashMap<NameFields.NameField,String>();
        m.put(NameFields.FIELD_TITLES,COLUMN_TITLE_OF_RESPECT);
        m.put(NameFields.FIELD_FIRSTNAMES, COLUMN_FIRST_NAME);
        m.put(NameFields.FIELD_MIDDLENAMES, COLUMN_MIDDLE_NAME);
        m.put(NameFields.FIELD_LASTNAMES, COLUMN_LAST_NAME);
        m.put(NameFields.FIELD_MATURITYSUFFIX, COLUMN_MATURITY_SUFFIX);
        m.put(NameFields.FIELD_GENERALSUFFIXES, COLUMN_GENERAL_SUFFIX);
        m.put(NameFields.FIELD_ACCOUNTDESCRIPTION, COLUMN_ACCOUNT_DESCRIPTION);
        m.put(NameFields.FIELD_FIRMPRIMARY, COLUMN_FIRM_PRIMARY);
        m.put(NameFields.FIELD_FIRMSUFFIX, COLUMN_FIRM_SUFFIX);
        m.put(NameFields.FIELD_PREPOSITION, COLUMN_FIRM_PREPOSITION);
        m.put(NameFields.FIELD_PREPOSITIONALOBJECT, COLUMN_FIRM_PREPOSITIONAL_OBJECT);
        m.put(NameFields.FIELD_NAMESCORE, COLUMN_NAME_SCORE);
        m.put(NameFields.FIELD_GENDER, COLUMN_NAME_GENDER);
        m.put(NameFields.FIELD_FIRSTNAMEVARIANTGROUP, COLUMN_FIRST_NAME_VARIANT_GROUP);
        m.put(NameFields.FIELD_CULTURE,COLUMN_NAME_CULTURE);
        return m;
    }

    private static Map<String,String> createRowFieldGroups () {

        Map<String,String> m = new HashMap<String,String>();
        m.put( COLUMN_FIRM_PREPOSITION , COLUMN_NAME_PREFIX_FIRM_MODIFIER );
        m.put( COLUMN_FIRM_PREPOSITIONAL_OBJECT , COLUMN_NAME_PREFIX_FIRM_MODIFIER );
        return m;
    }
}
