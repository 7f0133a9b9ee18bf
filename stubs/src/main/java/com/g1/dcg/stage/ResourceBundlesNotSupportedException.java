// Host stand-in: thrown where the host keeps no resource bundles.
package com.g1.dcg.stage;

public class ResourceBundlesNotSupportedException extends Exception {

    public ResourceBundlesNotSupportedException(String message) {
        super(message);
    }
}
