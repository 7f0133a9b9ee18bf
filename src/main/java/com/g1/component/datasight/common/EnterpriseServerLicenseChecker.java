/*
 * Checks license codes against a License stored per thread by setLicense. An empty code always
 * passes, and any other code fails on a thread where no license was set.
 */
package com.g1.component.datasight.common;

import com.g1.cdq.common.tablemanager.LicenseChecker;
import com.g1.dcg.stage.License;

public class EnterpriseServerLicenseChecker implements LicenseChecker {

	private static final ThreadLocal<License> threadLocal = new ThreadLocal<License>();

	public void setLicense(License license) {
		threadLocal.set(license);
	}

	public boolean isLicenseValid(String licenseCode) {

		if (licenseCode.equals("")) {
			return true;
		}

		License license = (License) threadLocal.get();
		return license != null && license.isValid(licenseCode);
	}
}
