/*
 * Column names used as record keys in the opennameparser package; unlike the name parser's set,
 * entity type is carried by separate IsPersonal and IsFirm columns.
 */
package com.g1.component.datasight.parsers.opennameparser.util;

/**
 * List of the constants used to write new the data
 */
public interface RecordConstants {

    public static final String COLUMN_NAME = "Name";

    /**
     * Same text as COLUMN_CULTURE_CODE, so both constants address one column.
     */
    public static final String COLUMN_NAME_CULTURE = "CultureCodeUsedToParse";

    public static final String COLUMN_IS_PERSONAL_TYPE = "IsPersonal";

    public static final String COLUMN_IS_FIRM_TYPE = "IsFirm";

    public static final String COLUMN_NAME_SCORE = "NameScore";

    public static final String COLUMN_ACCOUNT_DESCRIPTION = "AccountDescription";

    public static final String COLUMN_FIRST_NAME_VARIANT_GROUP = "FirstNameVariantGroup";

    public static final String COLUMN_TITLE_OF_RESPECT = "TitleOfRespect";

    public static final String COLUMN_FIRST_NAME = "FirstName";

    public static final String COLUMN_MIDDLE_NAME = "MiddleName";

    public static final String COLUMN_LAST_NAME = "LastName";

    public static final String COLUMN_MATURITY_SUFFIX = "MaturitySuffix";

    public static final String COLUMN_GENERAL_SUFFIX = "GeneralSuffix";

    /**
     * The firm columns in this set are FirmName, FirmSuffix and FirmConjunction, with no
     * FirmPrimary or modifier columns.
     */
    public static final String COLUMN_FIRM_NAME = "FirmName";

    public static final String COLUMN_FIRM_SUFFIX= "FirmSuffix";

    public static final String COLUMN_IS_REVERSE_ORDER = "IsReverseOrder";

    public static final String COLUMN_CULTURE_CODE = "CultureCodeUsedToParse";

    public static final String COLUMN_FIRM_CONJUNCTION = "FirmConjunction";

}
