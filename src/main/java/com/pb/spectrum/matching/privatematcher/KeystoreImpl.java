/*
 * Manages a JCEKS keystore file whose passwords come from a properties file that the static block
 * loads once. Every configured password first goes through encode, so the keystore and each entry
 * are protected by the SHA-256 hex of the setting, not by the setting itself. init writes an empty
 * keystore. Every other public method first calls loadKeyStore, which reads the file and caches
 * the hashed keystore password in the static kspassword. The storing methods then rewrite the
 * whole file with that cached value. Two kinds of entry are kept: random AES keys, and arbitrary
 * strings wrapped as PBE secrets.
 */
package com.pb.spectrum.matching.privatematcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeystoreImpl {
	private static final String AES = "AES";
	private static final String SHA_256 = "SHA-256";
	private static final String JCEKS = "JCEKS";
	private static final Log log = LogFactory.getLog(KeystoreImpl.class);
	private static final String PROPERTY_FILE = "matcher/privatematch.properties";
	private static final String PBEKEY = "PBEWithMD5AndDES";
	private static final String PUBLICKEYPASSWORD = "publickeypass";
	private static final String PRIVATEKEYPASSWORD = "privatekeypass";
	private static final String PUBLICKEY = "publickey";
	private static final String PRIVATEKEY = "privatekey";
	private static final String KEYSTOREPASSWORD = "keystorepass";
	private static final String SECRETKEYPASSWORD = "secretkeypass";
	/**
	 * Hashed keystore password, rewritten by every loadKeyStore call and read when storeSecretKey
	 * or storeKeyInKeyStore writes the file back.
	 */
	private static String kspassword;
	private static Configuration config;

	static {
		// With the property unset, path is null and the file name is resolved against the working
		// directory.
		String path = System.getProperty("g1.server.modules.dir");
		File propertyFile = new File(path, PROPERTY_FILE);
		try {
			config = new PropertiesConfiguration(propertyFile);
		}
		catch (ConfigurationException e) {
			// Thrown from the static initializer, this makes class initialization fail, so no
			// method of the class can be used.
			throw new RuntimeException(e);
		}
	}

	public static void init(String keystorepath) throws PrivateMatcherException {
		try {
			// This local hides the static field, so init leaves the cached kspassword untouched.
			String kspassword = encode(config.getString(KEYSTOREPASSWORD));
			KeyStore ks = KeyStore.getInstance(JCEKS);
			// Loading from a null stream creates an empty keystore, and storing it truncates any
			// existing file at keystorepath.
			ks.load(null, kspassword.toCharArray());
			ks.store(new FileOutputStream(keystorepath), kspassword.toCharArray());
		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}
	}

	private static KeyStore loadKeyStore(String keystorepath) throws PrivateMatcherException {
		try {
			// hash the keystore password and keep it for storing the keystore later
			kspassword = encode(config.getString(KEYSTOREPASSWORD));
			FileInputStream inputStream = new FileInputStream(keystorepath);
			KeyStore ks = KeyStore.getInstance(JCEKS);
			ks.load(inputStream, kspassword.toCharArray());
			return ks;

		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}

	}

	public static void storeSecretKey(String alias, String keystorepath) throws PrivateMatcherException {
		try {
			KeyStore ks = loadKeyStore(keystorepath);
			char[] password = encode(config.getString(SECRETKEYPASSWORD)).toCharArray();
			KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
			// Each call makes a fresh random 128-bit key, and setEntry replaces any entry already
			// under the alias.
			keyGenerator.init(128);
			SecretKey secretKey = keyGenerator.generateKey();
			KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(password);
			KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(secretKey);
			ks.setEntry(alias, skEntry, protParam);

			ks.store(new FileOutputStream(keystorepath), kspassword.toCharArray());
		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}
	}

	public static SecretKey loadSecretKey(String alias, String keystorepath) throws PrivateMatcherException {
		try {
			KeyStore ks = loadKeyStore(keystorepath);
			char[] password = encode(config.getString(SECRETKEYPASSWORD)).toCharArray();
			// A missing alias makes getKey return null, which is returned as is.
			SecretKey sKey = (SecretKey) ks.getKey(alias, password);
			return sKey;
		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}
	}

	/**
	 * Returns the lowercase hex of the SHA-256 of the UTF-8 bytes plus a fixed suffix: 32 digest
	 * bytes give 64 hex digits, then two more characters, 66 in total. A null base throws
	 * NullPointerException.
	 */
	public static String encode(String base) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance(SHA_256);
		byte[] hash = digest.digest(base.getBytes("UTF-8"));
		StringBuffer hexString = new StringBuffer();

		for (int i = 0; i < hash.length; i++) {
			// Masking makes a negative byte positive, so -1 becomes 255 and prints as ff. A byte
			// of 10 prints as a and gets a leading zero, giving 0a.
			String hex = Integer.toHexString(0xff & hash[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		hexString.append("*#");
		return hexString.toString();
	}

	public static void storeKeyInKeyStore(String key, String alias, String keystorepath)
			throws PrivateMatcherException {

		try {
			char[] password = null;
			KeyStore ks = loadKeyStore(keystorepath);

			// The alias picks which configured password protects the entry; any alias other than
			// the two constants leaves password null.
			if (alias.equals(PRIVATEKEY)) {
				password = encode(config.getString(PRIVATEKEYPASSWORD)).toCharArray();
			}
			// the public key entry gets its own password from the configuration
			else if (alias.equals(PUBLICKEY))
			{
				password = encode(config.getString(PUBLICKEYPASSWORD)).toCharArray();
			}

			SecretKeyFactory factory = SecretKeyFactory.getInstance(PBEKEY);
			// The key string becomes the password of a PBE key spec, so any text can be kept as a
			// secret-key entry; loadKeyFromKeyStore recovers it through getKeySpec.
			SecretKey encryptedKey = factory.generateSecret(new PBEKeySpec(key.toCharArray()));
			KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(password);
			KeyStore.SecretKeyEntry skEntry = new KeyStore.SecretKeyEntry(encryptedKey);
			ks.setEntry(alias, skEntry, protParam);
			ks.store(new FileOutputStream(keystorepath), kspassword.toCharArray());
		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}

	}

	public static String loadKeyFromKeyStore(String alias, String keystorepath) throws PrivateMatcherException {

		try {

			char[] password = null;
			KeyStore ks = loadKeyStore(keystorepath);

			if (alias.equals(PRIVATEKEY)) {
				password = encode(config.getString(PRIVATEKEYPASSWORD)).toCharArray();
			}
			// the public key entry gets its own password from the configuration
			else if (alias.equals(PUBLICKEY))
			{
				password = encode(config.getString(PUBLICKEYPASSWORD)).toCharArray();
			}
			java.security.KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(password);
			// A missing alias or a wrong password makes this step fail or return null; either way
			// the caller gets a PrivateMatcherException.
			KeyStore.Entry entry = ks.getEntry(alias, protParam);
			KeyStore.SecretKeyEntry ske = (KeyStore.SecretKeyEntry) entry;

			SecretKeyFactory factory = null;
			factory = SecretKeyFactory.getInstance(PBEKEY);
			PBEKeySpec keySpec = (PBEKeySpec) factory.getKeySpec(ske.getSecretKey(), PBEKeySpec.class);
			// The returned text equals the key string given to storeKeyInKeyStore for the same
			// alias.
			String key = new String(keySpec.getPassword());
			return key;
		}
		catch (Exception ex) {
			throw new PrivateMatcherException(ex);
		}

	}
}
