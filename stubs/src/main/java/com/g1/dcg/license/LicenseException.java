// Host stand-in: a refused platform licence.
package com.g1.dcg.license;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
