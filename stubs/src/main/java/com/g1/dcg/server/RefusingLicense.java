// Host stand-in: the stage licence; it holds no feature, so every check refuses.
package com.g1.dcg.server;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.LicenseException;

public class RefusingLicense implements License {

    public void check(String featureCode) throws LicenseException {
        throw new LicenseException("No licence for feature " + featureCode);
    }

    public void increment(String featureCode) throws LicenseException {
        throw new LicenseException("No licence for feature " + featureCode);
    }

    public boolean isValid(String featureCode) {
        return false;
    }
}
