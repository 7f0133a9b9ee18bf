// Host stand-in: the platform's resource decryption, here a plain pass-through that returns the stream unchanged.
package com.g1.component.util.crypto;

import java.io.InputStream;

public final class CryptoUtilities {

    private CryptoUtilities() {
    }

    public static InputStream createDecryptingInputStream(InputStream sourceStream) {
        return sourceStream;
    }
}
