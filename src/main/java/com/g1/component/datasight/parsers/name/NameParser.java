package com.g1.component.datasight.parsers.name;

/**
 * Parses personal and business names into their parts, handing each name found to a
 * {@link NameRecordStorer}.
 */
public interface NameParser {

    /**
     * The order in which the parts of a personal name are expected.
     */
    final class PersonalNameParseMode {

        private final String name;

        /**
         * Private, so the three modes below are the only values; they compare by identity.
         */
        private PersonalNameParseMode(String name) {
            this.name = name;
        }

        /**
         * Gives the mode's name, such as "reverse-order"; a mode carries no other state.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /** First name before last name, as in "John Smith". */
    PersonalNameParseMode MODE_NATURAL_ORDER = new PersonalNameParseMode("natural-order");

    /** Last name before first name, as in "Smith, John". */
    PersonalNameParseMode MODE_REVERSE_ORDER = new PersonalNameParseMode("reverse-order");

    /** Either order. */
    PersonalNameParseMode MODE_MIXED_ORDER = new PersonalNameParseMode("mixed-order");

    void setShouldParseBusinessNames(boolean shouldParseBusinessNames);

    /**
     * Commas and periods are set per entity type, so personal and business names may be treated
     * differently.
     */
    void setShouldRetainCommas(EntityTypes.EntityType entityType, boolean shouldRetainCommas);

    void setShouldRetainPeriods(EntityTypes.EntityType entityType, boolean shouldRetainPeriods);

    /**
     * @param mode the personal name order; null is taken as natural order
     */
    void setPersonalNameParseMode(PersonalNameParseMode mode);

    /**
     * @param nameCulture the culture that decides the gender of a first name; null or blank for any
     */
    void setNameCulture(String nameCulture);

    /**
     * Parses a name and stores each name that it holds; stores nothing when the name does not
     * parse.
     */
    void parseData(String name, NameRecordStorer storer);
}
