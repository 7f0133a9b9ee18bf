/*
 * Column names that NameRecordStorerImpl uses as keys when it writes name parts into a RecordSet.
 */
package com.g1.component.datasight.parsers.name.util;

/**
 * List of the constants used to write new the data
 */
public interface RecordConstants {

    public static final String COLUMN_NAME = "Name";

    /**
     * Column that storeValue uses for FIELD_CULTURE values; its stored name is
     * GenderDeterminationSource.
     */
    public static final String COLUMN_NAME_CULTURE = "GenderDeterminationSource";

    public static final String COLUMN_RECORD_ID = "ParserRecordID";

    /**
     * Receives FIRM or PERSONAL from setEntityType.
     */
    public static final String COLUMN_ENTITY_TYPE = "EntityType";

    public static final String COLUMN_NAME_SCORE = "NameScore";

    public static final String COLUMN_ACCOUNT_DESCRIPTION = "AccountDescription";

    public static final String COLUMN_FIRST_NAME_VARIANT_GROUP = "FirstNameVariantGroup";

    public static final String COLUMN_NAME_GENDER = "GenderCode";

    public static final String COLUMN_TITLE_OF_RESPECT = "TitleOfRespect";

    public static final String COLUMN_FIRST_NAME = "FirstName";

    public static final String COLUMN_MIDDLE_NAME = "MiddleName";

    public static final String COLUMN_LAST_NAME = "LastName";

    public static final String COLUMN_MATURITY_SUFFIX = "MaturitySuffix";

    public static final String COLUMN_GENERAL_SUFFIX = "GeneralSuffix";

    public static final String COLUMN_FIRM_NAME = "FirmName";

    public static final String COLUMN_FIRM_PRIMARY = "FirmPrimary";

    public static final String COLUMN_FIRM_SUFFIX= "FirmSuffix";

    /**
     * Bare name, stored only under the FirmModifier group prefix with a slot number, never on its
     * own.
     */
    public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT = "Object";

    public static final String COLUMN_FIRM_PREPOSITION = "Preposition";

    /**
     * Must equal the group prefix, then ".1." or ".2.", then the bare name, because storeValue
     * builds keys by that concatenation while setEntityType pads these constants.
     */
    public static final String COLUMN_FIRM_PREPOSITION_1 = "FirmModifier.1.Preposition";

    public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT_1= "FirmModifier.1.Object";

    public static final String COLUMN_FIRM_PREPOSITION_2 = "FirmModifier.2.Preposition";

    public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT_2 = "FirmModifier.2.Object";

    public static final String COLUMN_NAME_PREFIX_PERSONAL_NAME="PersonalName";

    /**
     * Group prefix that storeValue puts before the slot number for preposition and object fields.
     */
    public static final String COLUMN_NAME_PREFIX_FIRM_MODIFIER="FirmModifier";
}
