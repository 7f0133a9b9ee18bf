/*
 * Holds the fixed column names that the name parser stage reads from and writes to each record. It
 * also holds the label prefixes for numbered groups of columns.
 */
package com.g1.component.datasight.nameparser;

public class NameParserConstants {

	public static final String COLUMN_NAME = "Name";

	/**
	 * The column is named like the GenderDeterminationSource attribute that NameParserSettings
	 * reads as the name culture.
	 */
	public static final String COLUMN_NAME_CULTURE = "GenderDeterminationSource";

	public static final String COLUMN_RECORD_ID = "ParserRecordID";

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

	public static final String COLUMN_FIRM_SUFFIX = "FirmSuffix";

	public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT = "Object";

	public static final String COLUMN_FIRM_PREPOSITION = "Preposition";

	/**
	 * The four FirmModifier constants join a prefix, a number and a field, giving labels such as
	 * "FirmModifier.1.Preposition" and "FirmModifier.2.Object".
	 */
	public static final String COLUMN_FIRM_PREPOSITION_1 = "FirmModifier.1."
			+ COLUMN_FIRM_PREPOSITION;

	public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT_1 = "FirmModifier.1."
			+ COLUMN_FIRM_PREPOSITIONAL_OBJECT;

	public static final String COLUMN_FIRM_PREPOSITION_2 = "FirmModifier.2."
			+ COLUMN_FIRM_PREPOSITION;

	public static final String COLUMN_FIRM_PREPOSITIONAL_OBJECT_2 = "FirmModifier.2."
			+ COLUMN_FIRM_PREPOSITIONAL_OBJECT;

	/**
	 * Conjoined personal names use this prefix plus a dot and a number, as in
	 * "PersonalName.2.FirstName".
	 */
	public static final String COLUMN_NAME_PREFIX_PERSONAL_NAME = "PersonalName";

	public static final String COLUMN_NAME_PREFIX_FIRM_MODIFIER = "FirmModifier";
}
