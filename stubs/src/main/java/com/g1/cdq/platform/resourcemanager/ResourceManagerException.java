// Host stand-in: a failed lookup in the platform's resource tree.
package com.g1.cdq.platform.resourcemanager;

public class ResourceManagerException extends Exception {

    public ResourceManagerException(String message) {
        super(message);
    }
}
