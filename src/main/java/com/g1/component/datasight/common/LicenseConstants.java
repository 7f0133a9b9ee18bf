/*
 * String codes for the licensed module and its feature modules; the private constructor keeps the
 * class from being instantiated.
 */
package com.g1.component.datasight.common;

/**
 * Constants for use with license verification.
 */
public final class LicenseConstants {
    public static final String LICENSED_MODULE_NAME = "CDQ";
    public static final String FEATURE_CODE_MATCHING = "AEM";
    public static final String UNIVERSAL_NAME_MODULE = "UNM";
    public static final String DATA_NORMALIZATION_MODULE = "DNM";

    private LicenseConstants() {
    }
}
