// Host stand-in: the platform's resource tree of one module.
package com.g1.cdq.platform.resourcemanager;

public interface ResourceManager {

    ResourceNode getRootFolder();

    /** The node at the given path below base; a leading '/' still means below base. */
    ResourceNode resolveResourcePath(ResourceNode base, String path) throws ResourceManagerException;
}
