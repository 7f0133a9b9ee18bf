// Host stand-in: the platform licences; they hold no feature, so every check refuses.
package com.g1.dcg.server;

import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;

public class RefusingLicenseFactory implements LicenseFactory {

    public License newLicense(final String module) {
        return new License() {
            public void checkFeature(String feature) throws LicenseException {
                throw new LicenseException("No licence for feature " + feature + " of module " + module);
            }

            public void close() {
            }
        };
    }
}
