package com.pb.spectrum.matching.privatematcher;

import com.g1.cdq.util.xml.MarshallerException;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * This class provides generic utility methods
 * 
 * 
 */
public class PrivateMatcherUtility {

	private static final String FILE_PROTOCOL = "esfile";

	public static enum FileType {
		PublicKey, PrivateKey, Displacement;
	}

	public static enum StageRunMode {
		/**
		 * These integers are the values stored in a configuration's stageRunMode, so changing them
		 * changes how saved settings are interpreted.
		 */
		Encrypt(0), Private_Match(1), Decrypt(2);

		private int index = 0;

		StageRunMode(int index) {
			this.index = index;
		}

		public int getValue() {
			return index;
		}
	}

	public static URL getUrl(String path, String host, int port,
			String protocol, boolean isInput) throws MarshallerException {
		URL url = null;
		try {
			if (path == null) {
				return null;
			}

			// A null or empty protocol falls back to esfile.
			if (protocol == null || (protocol != null && protocol.length() == 0)) {
				protocol = FILE_PROTOCOL;
			}

			// A local host is dropped so the file URL refers to a local path
			if (FILE_PROTOCOL.equals(protocol) && InetUtil.isLocal(host)) {
				host = null;
			}
			// Backslashes become forward slashes, so "C:\data\in.csv" becomes "C:/data/in.csv".
			path = path.replace('\\', '/');
			url = new URL(protocol, host, port, path);
			return updateUrl(url, isInput);

		} catch (MalformedURLException e) {
			throw new MarshallerException(e);
		}

	}

	private static URL updateUrl(URL url, boolean isInput)
			throws MalformedURLException {

		if (url == null) {
			return null;
		}

		String urlPath = url.toString();
		// Uses & when the URL already has a query, otherwise starts one with ?. For example,
		// esfile:/a.csv becomes esfile:/a.csv?input=true.
		if (urlPath.indexOf('?') > 0) {
			urlPath = urlPath + "&";
		} else {
			urlPath = urlPath + "?";
		}

		if (isInput) {
			return new URL(urlPath + "input=true");
		} else {
			return new URL(urlPath + "input=false&append=false");
		}

	}

	/**
	 * A record id as decimal digits, three a byte of its UTF-8 form: "1a" becomes "049097".
	 */
	public static String encodeId(String id) {
		StringBuilder digits = new StringBuilder();
		for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
			digits.append(String.format("%03d", b & 0xff));
		}
		return digits.toString();
	}

	/**
	 * The record id that encodeId turned into the given digits.
	 */
	public static String decodeId(String digits) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i + 3 <= digits.length(); i += 3) {
			bytes.write(Integer.parseInt(digits.substring(i, i + 3)));
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

}
