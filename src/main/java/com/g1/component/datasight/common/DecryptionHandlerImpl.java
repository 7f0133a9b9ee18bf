/*
 * Fulfils the common resource manager's DecryptionHandler with the same CryptoUtilities
 * delegation, returning a decrypting wrapper and passing exceptions through.
 */
package com.g1.component.datasight.common;

import com.g1.cdq.common.resourcemanager.DecryptionHandler;
import com.g1.component.util.crypto.CryptoUtilities;

import java.io.InputStream;

public class DecryptionHandlerImpl implements DecryptionHandler {

    @Override
    public InputStream createDecryptingInputStream(InputStream sourceStream) throws Exception
    {
        return CryptoUtilities.createDecryptingInputStream(sourceStream);
    }
}
