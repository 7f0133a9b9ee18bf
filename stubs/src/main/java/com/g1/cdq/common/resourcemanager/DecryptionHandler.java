// Host stand-in: the common resource manager's hook that decrypts resource files.
package com.g1.cdq.common.resourcemanager;

import java.io.InputStream;

public interface DecryptionHandler {

    InputStream createDecryptingInputStream(InputStream sourceStream) throws Exception;
}
