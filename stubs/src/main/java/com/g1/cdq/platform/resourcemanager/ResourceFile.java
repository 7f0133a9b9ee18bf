// Host stand-in: a file of the platform's resource tree.
package com.g1.cdq.platform.resourcemanager;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceFile extends ResourceNode {

    /** A new stream over the file's bytes; the caller closes it. */
    InputStream getInputStream() throws IOException;
}
