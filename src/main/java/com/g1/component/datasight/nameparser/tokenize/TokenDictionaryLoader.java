/*
 * Fills a TokenDictionary from every file in a directory, one entry per line of the form
 * key|type|genders|culture. Each line is split, its gender field turned into one or two Gender
 * values, and addToken is called once per gender, or once with a null gender when the field is
 * missing, so a line listing two genders adds two TokenInfo entries under the same key.
 */
package com.g1.component.datasight.nameparser.tokenize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class TokenDictionaryLoader {

	private static final Log log = LogFactory.getLog(TokenDictionaryLoader.class);
	
	private File dir = null;
	
	TokenDictionaryLoader(File dir) {
		this.dir = dir;
		throw new UnsupportedOperationException( "Added this code to prove that this class can be deleted" );
	}
	
	void load(TokenDictionary dict) throws IOException {
		// A file that fails is logged as a warning, with the exception only at debug level, and
		// the remaining files are still read; lines added before the failure stay in the
		// dictionary.
		for (File file : dir.listFiles()) {
			try {
				load(dict, file);
			} catch (Exception e) {
				log.warn("Unable to load token file " + file);
				if (log.isDebugEnabled()) {
					log.debug(e);
				}
			}
		}
	}
	
	private void load(TokenDictionary dict, File file) throws Exception {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader( new FileReader(file)); 
			String line;
			while ((line = reader.readLine()) != null) {
				addToken(line, dict);
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
		
	
	private void addToken(String line, TokenDictionary dict) throws Exception {
		// StringTokenizer merges adjacent separators, so an empty field is skipped and the next
		// value moves into its place; missing trailing fields become null.
		StringTokenizer tokenizer = new StringTokenizer(line, "|");
		String key = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
		String type = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
		
		Gender[] genders = getGenders(tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null);
		
		String culture = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
		
		if (genders == null) {
			dict.addToken(key, type, null, culture);
		} else {
			for (Gender gender : genders) {
				dict.addToken(key, type, gender, culture);
			}				
		}
	}
	
	
	private Gender[] getGenders(String genderStr) {
		if (genderStr == null) return null;
		Gender[] genders;
		int commaPos = genderStr.indexOf(',');
		// Only the first comma splits: "male,female" gives Male and Female, while a comma at
		// position 0 falls to the single-value branch.
		if (commaPos > 0) {
			String first = genderStr.substring(0, commaPos);
			String second = genderStr.substring(commaPos+1);
			genders = new Gender[2];
			genders[0] = getGender(first);
			genders[1] = getGender(second);
		} else {
			genders = new Gender[1];
			genders[0] = getGender(genderStr);
		}
		return genders;
	}
	
	private Gender getGender(String genderStr) {
		if ("male".equalsIgnoreCase(genderStr.trim())) {			
			return Gender.Male;			
		} else if ("female".equalsIgnoreCase(genderStr.trim())) {
			return Gender.Female;
		}
		// Any other text yields a null gender, which is passed on to addToken as it is.
		return null;
	}
	
}
