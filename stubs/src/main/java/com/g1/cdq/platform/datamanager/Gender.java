// Host stand-in: the gender codes of the platform's name data.
package com.g1.cdq.platform.datamanager;

public enum Gender {
    MALE("M"), FEMALE("F"), AMBIGUOUS("A"), UNKNOWN("U");

    private final String code;

    Gender(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The gender with the given code or name (ignoring case and spaces), else the default. */
    public static Gender valueOfWithDefault(String code, Gender defaultValue) {
        if (code != null) {
            String value = code.trim();
            for (Gender gender : values()) {
                if (gender.code.equalsIgnoreCase(value) || gender.name().equalsIgnoreCase(value)) {
                    return gender;
                }
            }
        }
        return defaultValue;
    }
}
