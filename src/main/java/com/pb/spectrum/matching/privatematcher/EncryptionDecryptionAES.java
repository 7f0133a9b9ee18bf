package com.pb.spectrum.matching.privatematcher;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts the Paillier key texts with AES secret keys kept in the stage's keystore, one for the
 * private key and one for the public key. The cipher text is Base64, so it is printable ASCII and
 * can itself be stored in the keystore as a password.
 */
public class EncryptionDecryptionAES {

	private static final String PRIVATE_SECRET_KEY = "privatesecretkey";
	private static final String PUBLIC_SECRET_KEY = "publicsecretkey";
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_LENGTH = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Stores a new AES key for the private key in the keystore and encrypts the text with it.
	 */
	public static String encryptAES_private(String plainText, String keystorePath) throws PrivateMatcherException {
		return encrypt(plainText, PRIVATE_SECRET_KEY, keystorePath);
	}

	/**
	 * Stores a new AES key for the public key, beside that of the private key, and encrypts the text
	 * with it.
	 */
	public static String encryptAES_public(String plainText, String keystorePath) throws PrivateMatcherException {
		return encrypt(plainText, PUBLIC_SECRET_KEY, keystorePath);
	}

	/**
	 * Decrypts text that encryptAES_private gave, with the private key's AES key from the keystore.
	 */
	public static String decryptAES(String cipherText, String keystorePath) throws PrivateMatcherException {
		try {
			SecretKey key = KeystoreImpl.loadSecretKey(PRIVATE_SECRET_KEY, keystorePath);
			ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(cipherText));
			byte[] iv = new byte[IV_LENGTH];
			buffer.get(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
			// buffer.array() is the whole decoded array, so this reads everything after the IV; a
			// wrong key or altered bytes fail the tag check here.
			byte[] plain = cipher.doFinal(buffer.array(), IV_LENGTH, buffer.remaining());
			return new String(plain, StandardCharsets.UTF_8);
		}
		catch (PrivateMatcherException e) {
			// Already the stage's own exception; rethrown as is so it is not wrapped twice.
			throw e;
		}
		catch (Exception e) {
			throw new PrivateMatcherException(e);
		}
	}

	private static String encrypt(String plainText, String alias, String keystorePath) throws PrivateMatcherException {
		try {
			// A fresh key is stored before it is loaded, so text from an earlier call needs the
			// key that was current then.
			KeystoreImpl.storeSecretKey(alias, keystorePath);
			SecretKey key = KeystoreImpl.loadSecretKey(alias, keystorePath);
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV for every encryption; GCM must never use one IV twice with the
			// same key.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			// Layout: 12-byte IV, then cipher text ending in the 16-byte tag; 10 bytes of text
			// give 38 bytes, 52 Base64 characters.
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
		}
		catch (PrivateMatcherException e) {
			throw e;
		}
		catch (Exception e) {
			throw new PrivateMatcherException(e);
		}
	}

}
