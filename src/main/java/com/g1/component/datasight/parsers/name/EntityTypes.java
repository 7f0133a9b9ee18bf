package com.g1.component.datasight.parsers.name;

/**
 * The kinds of entity a name can be: a person or a business.
 */
public final class EntityTypes {

    /**
     * One kind of entity.
     */
    public static final class EntityType {

        private final String name;

        /**
         * Private, so these two constants are the only instances; they compare by identity.
         */
        private EntityType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final EntityType ENTITY_PERSONAL_NAME = new EntityType("PERSONAL");

    public static final EntityType ENTITY_BUSINESS_NAME = new EntityType("FIRM");

    private EntityTypes() {
    }
}
