// Host stand-in: the platform resource manager's hook that decrypts resource files.
package com.g1.cdq.platform.resourcemanager;

import java.io.InputStream;

public interface DecryptionHandler {

    InputStream createDecryptingInputStream(InputStream sourceStream) throws Exception;
}
