package com.g1.component.datasight.parsers.name;

/**
 * The parts of a name that the parser stores; each is named after its output column.
 */
public final class NameFields {

    /**
     * One part of a name.
     */
    public static final class NameField {

        private final String column;

        /**
         * Private, so the constants below are the only fields; they compare by identity.
         */
        private NameField(String column) {
            this.column = column;
        }

        @Override
        public String toString() {
            return column;
        }
    }

    public static final NameField FIELD_TITLES = new NameField("TitleOfRespect");
    public static final NameField FIELD_FIRSTNAMES = new NameField("FirstName");
    public static final NameField FIELD_MIDDLENAMES = new NameField("MiddleName");
    public static final NameField FIELD_LASTNAMES = new NameField("LastName");
    public static final NameField FIELD_MATURITYSUFFIX = new NameField("MaturitySuffix");
    public static final NameField FIELD_GENERALSUFFIXES = new NameField("GeneralSuffix");
    public static final NameField FIELD_ACCOUNTDESCRIPTION = new NameField("AccountDescription");
    public static final NameField FIELD_FIRMPRIMARY = new NameField("FirmPrimary");
    public static final NameField FIELD_FIRMSUFFIX = new NameField("FirmSuffix");
    public static final NameField FIELD_PREPOSITION = new NameField("Preposition");
    public static final NameField FIELD_PREPOSITIONALOBJECT = new NameField("Object");
    public static final NameField FIELD_NAMESCORE = new NameField("NameScore");
    public static final NameField FIELD_GENDER = new NameField("GenderCode");
    public static final NameField FIELD_FIRSTNAMEVARIANTGROUP = new NameField("FirstNameVariantGroup");
    /**
     * The constant's name and its column differ; forColumn and the output go by the column.
     */
    public static final NameField FIELD_CULTURE = new NameField("GenderDeterminationSource");

    /**
     * The fields that a grammar bucket may name, by their column names.
     */
    private static final NameField[] PARSED_FIELDS = {FIELD_TITLES, FIELD_FIRSTNAMES, FIELD_MIDDLENAMES,
        FIELD_LASTNAMES, FIELD_MATURITYSUFFIX, FIELD_GENERALSUFFIXES, FIELD_ACCOUNTDESCRIPTION, FIELD_FIRMPRIMARY,
        FIELD_FIRMSUFFIX, FIELD_PREPOSITION, FIELD_PREPOSITIONALOBJECT};

    private NameFields() {
    }

    /**
     * The parsed field of this column name, or null when a grammar bucket of that name is not a
     * field.
     */
    public static NameField forColumn(String column) {
        // Scans only the eleven parsed fields; NameScore, GenderCode, FirstNameVariantGroup and
        // GenderDeterminationSource are not among them and give null.
        for (NameField field : PARSED_FIELDS) {
            // The match is case-sensitive and a null column equals nothing, so "lastname" or null
            // gives null.
            if (field.column.equals(column)) {
                return field;
            }
        }
        return null;
    }
}
