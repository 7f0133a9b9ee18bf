// Host stand-in: a refused stage licence.
package com.g1.dcg.stage;

public class LicenseException extends StageException {

    public LicenseException(String message) {
        super(message);
    }
}
