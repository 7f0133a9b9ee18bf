// Host stand-in: hands out the platform licences of a module.
package com.g1.dcg.license;

public interface LicenseFactory {

    License newLicense(String module) throws LicenseException;
}
