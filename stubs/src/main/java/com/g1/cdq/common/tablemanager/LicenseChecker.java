// Host stand-in: the table manager's licence check.
package com.g1.cdq.common.tablemanager;

public interface LicenseChecker {

    boolean isLicenseValid(String licenseCode);
}
