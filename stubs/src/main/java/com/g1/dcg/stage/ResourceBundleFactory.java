// Host stand-in: makes the bundles of files a stage leaves beside its job.
package com.g1.dcg.stage;

public interface ResourceBundleFactory {

    ResourceBundle create(String type, String name) throws ResourceBundlesNotSupportedException;
}
