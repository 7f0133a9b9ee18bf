// Host stand-in: a file or folder of the platform's resource tree.
package com.g1.cdq.platform.resourcemanager;

public interface ResourceNode {

    boolean isFile();
}
