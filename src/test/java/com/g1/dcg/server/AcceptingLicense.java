package com.g1.dcg.server;

import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseFactory;

/**
 * The tests' own licence: it holds every feature, as a stage licence, as a platform licence and as
 * their factory.
 */
public class AcceptingLicense implements com.g1.dcg.stage.License, License, LicenseFactory {

    /**
     * Every module gets a fresh instance, and no check here ever refuses a feature.
     */
    public License newLicense(String module) {
        return new AcceptingLicense();
    }

    public void check(String featureCode) {
    }

    public void increment(String featureCode) {
    }

    public boolean isValid(String featureCode) {
        return true;
    }

    public void checkFeature(String feature) {
    }

    public void close() {
    }
}
