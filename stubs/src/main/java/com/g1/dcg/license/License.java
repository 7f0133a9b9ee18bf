// Host stand-in: a platform licence of one module.
package com.g1.dcg.license;

public interface License {

    void checkFeature(String feature) throws LicenseException;

    void close();
}
