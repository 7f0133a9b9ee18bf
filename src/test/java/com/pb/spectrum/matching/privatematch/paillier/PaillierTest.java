/*
 * Generates Paillier keys on one instance and copies the public and private key text, with a line
 * separator added, into separate instances. The test shows that adding ciphertexts decrypts to the
 * sum of the plain values, and that multiplyRandom keeps zero as zero but changes a nonzero value.
 * It also shows that decrypting with only the public key throws, and the second test shows that
 * public key text is refused as a private key.
 */
package com.pb.spectrum.matching.privatematch.paillier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;

import org.junit.Test;

public class PaillierTest {

    @Test
    public void sumsAndRandomMultiplesSurviveEncryption() throws Exception {
        Paillier keys = new Paillier();
        keys.generateKeys(512);
        Paillier pub = new Paillier();
        pub.setPublicKey(keys.getPublicKey() + System.lineSeparator());
        Paillier priv = new Paillier();
        priv.setPrivateKey(keys.getPrivateKey() + System.lineSeparator());

        BigInteger a = new BigInteger("616e6e", 16);
        BigInteger minusA = priv.encrypt(a.negate());
        // E(-a) plus E(a+5) decrypts to 5.
        assertEquals(BigInteger.valueOf(5), priv.decrypt(pub.add(minusA, pub.encrypt(a.add(BigInteger.valueOf(5))))));
        assertEquals(BigInteger.ZERO, priv.decrypt(pub.multiplyRandom(pub.add(minusA, pub.encrypt(a)))));
        // A nonzero value is scaled by a random factor, so 2 does not come back.
        assertNotEquals(BigInteger.valueOf(2), priv.decrypt(pub.multiplyRandom(pub.encrypt(BigInteger.valueOf(2)))));
        try {
            pub.decrypt(minusA);
            fail();
        } catch (PaillierException e) {
            assertEquals("Decryption needs the private key.", e.getMessage());
        }
    }

    @Test(expected = PaillierException.class)
    public void aPublicKeyIsNoPrivateKey() throws Exception {
        Paillier keys = new Paillier();
        keys.generateKeys(128);
        // Public key text given as a private key throws PaillierException.
        new Paillier().setPrivateKey(keys.getPublicKey());
    }
}
