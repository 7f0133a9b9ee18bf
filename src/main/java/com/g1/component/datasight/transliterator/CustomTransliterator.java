package com.g1.component.datasight.transliterator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.PropertyResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  This class helps in doing transliteration for non-icu built-in transliterators.
 * It will be dictionary lookup driven. 
 */
public class CustomTransliterator {
	private static final Log log = LogFactory.getLog(CustomTransliterator.class);
	/**
	 * Bundles cached per dictionary id for the life of the class; shared by all instances and not
	 * synchronized.
	 */
	private static HashMap<String, PropertyResourceBundle> resMap = new HashMap<String, PropertyResourceBundle>();
	private String transliteratorId;

	public CustomTransliterator(String transliteratorId) {
		this.transliteratorId = transliteratorId;
	}

	/**
	 * @param s The id/name of the dictionary resource
	 * @return The dictionary resource bundle.
	 * @throws IOException when the resource bundle can't be read
	 */
	private static PropertyResourceBundle getResource(String s) throws IOException {
		PropertyResourceBundle res = null;
		// use the cached bundle if present
		if (resMap.containsKey(s)) {
			return resMap.get(s);
		}
		InputStream fis = null;
		InputStreamReader isr = null;
		Reader in = null;
		// Dictionary is read from a resource named dict/<id>.dict beside this class; getResourceAsStream
		// returns null when it is absent, so the reader then throws.
		String path = "dict/" + s + ".dict";
		try {
			// Okay, get the file/resource bundle in
			fis = CustomTransliterator.class.getResourceAsStream(path);
			// Dictionaries are read as UTF-8.
			isr = new InputStreamReader(fis, "UTF-8");
			in = new BufferedReader(isr);
			// Entries are loaded in full here, so the streams can be closed afterwards.
			res = new PropertyResourceBundle(in);
			// now we can add it to the cache
			resMap.put(s, res);
		} catch (IOException ex) {
			// log the failure and rethrow
			log.error("[Trasliterator]Custom Dictionary Resource <"+path+"> has IO problem.");
			// Nothing is cached on failure, so the next call tries the file again.
			throw ex;
		} finally {
			// Make sure we close everything
			if (isr != null) try { isr.close(); } catch (IOException e) { };
			if (in != null) try { in.close(); } catch (IOException e) { };
			if (fis != null) try { fis.close(); } catch (IOException e) { };
		}
		return res;
	}  

	/**
	 * Substitutes each char by dictionary lookup; chars with no entry are copied unchanged. Empty
	 * input gives an empty string.
	 */
	public String transliterate(String original) throws IOException {  
		PropertyResourceBundle res = getResource(transliteratorId);

		StringBuffer sb = new StringBuffer();
		// Walk down the input string...
		for (char ch : original.toCharArray()) {
			// Lookup is per UTF-16 char, so a surrogate pair is looked up as two separate halves.
			String in = String.valueOf(ch);
			if (res.containsKey(in)) {
				// It's in the dictionary, so use the dictionary
				sb.append(res.handleGetObject(in).toString());
			} else {
				// Not in the dictionary. Use it as it is.
				sb.append(in);
			}
		}
		return sb.toString();
	} 

}
