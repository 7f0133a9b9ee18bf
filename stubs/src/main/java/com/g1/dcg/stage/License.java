// Host stand-in: the stage licence that the dataflow server hands a stage.
package com.g1.dcg.stage;

public interface License {

    void check(String featureCode) throws LicenseException;

    void increment(String featureCode) throws LicenseException;

    boolean isValid(String featureCode);
}
