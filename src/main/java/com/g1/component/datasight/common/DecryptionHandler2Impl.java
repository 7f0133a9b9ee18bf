/*
 * Fulfils the platform resource manager's DecryptionHandler by returning the CryptoUtilities
 * decrypting wrapper around the source stream; any exception reaches the caller unchanged.
 */
package com.g1.component.datasight.common;

import com.g1.cdq.platform.resourcemanager.DecryptionHandler;
import com.g1.component.util.crypto.CryptoUtilities;

import java.io.InputStream;

public class DecryptionHandler2Impl implements DecryptionHandler {

    @Override
    public InputStream createDecryptingInputStream(InputStream sourceStream) throws Exception
    {
        return CryptoUtilities.createDecryptingInputStream(sourceStream);
    }
}
