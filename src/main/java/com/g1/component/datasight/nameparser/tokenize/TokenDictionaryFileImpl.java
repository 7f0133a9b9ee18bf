package com.g1.component.datasight.nameparser.tokenize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class TokenDictionaryFileImpl implements TokenDictionary {

	private static Map<String, Token> reference = new HashMap<String, Token>();
	public static final String LIBRARY_DIR = "parser/data";
	private static TokenDictionaryFileImpl loader = null;
	public static Token given = null;
	public static Token family = null;
	static final String KEYWORDS = "keyword given unknown family male female compound !conjoined conjoined hyphenated !hyphenated * undefined forward wrap business origin";
	
	public TokenDictionaryFileImpl() throws Exception {
		load();
	}
	
	private void load() throws Exception {
		
		// The map is static and shared; loading runs again only while loader is null or the map is
		// empty. loader is never assigned here, so every construction with a non-empty map reloads
		// and adds the same infos again.
		if (loader == null || reference.isEmpty()) {
			//Open input source
		    String path = System.getProperty( "g1.server.modules.dir" );
		    File libraryPath = new File( path, TokenDictionaryFileImpl.LIBRARY_DIR );
		    //The first thing to do is to add all the known types such as first, last names to our reference.
			getName(reference, "keyword|keyword|||keyword|0".toUpperCase(), true);
			String keywords = KEYWORDS + " |keyword|||keyword|0";
			getName(reference, keywords.toUpperCase(), true); //Do above statement for each type of table we have.
			
		    File[] referenceFiles = libraryPath.listFiles( new FilenameFilter() {
		                @Override
		                public boolean accept( File dir, String name ) {
		                    int index = name.lastIndexOf( ".reference" );
		                    // Accepts only names ending exactly in ".reference", so
		                    // "x.reference.bak" is skipped.
		                    return (index != -1) && ((index + ".reference".length()) == name.length());
		                } } );

		    //Open input source			
			for (File referenceFile : referenceFiles) {
				// listFiles returns null if the directory is missing, which would throw here.
				getInputSourceFromFile(reference, new FileInputStream(referenceFile));
			}
		}
			
	}
	
	private void getInputSourceFromFile(Map<String, Token> reference, InputStream inputStream)throws Exception  {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader( inputStream )); 
		
		try {
			String line = "";
			// Each line is trimmed and upper-cased, so keys are case-insensitive only if lookups
			// are also upper-cased.
			while ( (line = reader.readLine()) != null) {
				String data = line.trim();
				getName(reference, data.toUpperCase(), false);
			}
		} finally {
			reader.close();
		}
		
	}
	
	private static void getName(Map<String, Token> reference, String data, boolean keyTypes){
		Token token = null;
		// Lines must have exactly six pipe-separated fields; any other count is silently ignored.
		String[] nameTerms = data.split("[|]");
		String[] compoundName = null;
		
		if (nameTerms.length != 6)
			return;
		
		for (int i=0; i<nameTerms.length; i++) {
			String name = nameTerms[i].trim();
			
			switch(i) {
				case 0:
					//value
					compoundName = name.split("[ ]+");
					token = reference.get(compoundName[0].trim());	
					if (token==null) {
						//Add a new type of keyword
						token = new TokenImpl(compoundName[0].trim());
						reference.put(compoundName[0].trim(), token);
					}
					break;
				case 1:
					//type1==>first, last, Title
					createTypes(name, reference, token);
					break;
				case 2:
					//type2==>compound, !compound, hyphenated, !hyphenated
					createTypes(name, reference, token);
					break;
				case 3:
					//style, don't care
					break;
				case 4:
					//gender
					createTypes(name, reference, token);
					break;
				case 5:
					//culture, don't care yet
					break;
				default:
					break;
			}
		}
		
		// For keyword lines every extra word gets a copy of the first token's info, and the given
		// and family references are refreshed.
		if (keyTypes) {
			createKeyTypes(compoundName, reference, token);
			//Keep a reference to these special keywords because it will be used to determine the type dominance for a token. 
			family = reference.get("FAMILY");
			given = reference.get("GIVEN");
		}
		else {
			createTypes(compoundName, reference);
		}
	}
	
	private static void createTypes(String name, Map<String, Token> reference, Token token) {
		if ("".equals(name))
			return;
		
		// Comma-separated attribute names each become or reuse a Token in the shared map.
		String[] originNames = name.split("[,]+");
		for (String originName : originNames) {
			Token origin = reference.get(originName.trim());
			if (origin == null) {
				//Add a new type of keyword
				origin = new TokenImpl(originName.trim());
				reference.put(originName.trim(), origin);
			}
			
			// Identity comparison; each given attribute adds 1 and each family attribute subtracts
			// 1 from the token's dominance count.
			if (origin == given) //Dominance of given name on current token
				token.addTypeDominance(true);

			if (origin == family) //Dominance of family name on current token
				token.addTypeDominance(false);
								
			token.getTokenInfo().add(origin);
		}
	}
		
	private static void createTypes(String[] name, Map<String, Token> reference){
		// A single word has no chain to build.
		if ((name == null) || (name.length == 1))
			return;
		
		// Each word records the next word as an attribute, so "A B C" gives A→B and B→C.
		Token previous = reference.get(name[0].trim());
		Token token = null;
		int i=1;
		while (i<name.length) {
			token = reference.get(name[i].trim());
			if (token == null) {
				//Add a new type of keyword
				token = new TokenImpl(name[i].trim());
				reference.put(name[i].trim(), token);
			}
			
			if (token == given) //Dominance of given name on previous token
				previous.addTypeDominance(true);

			if (token == family) //Dominance of family name on previous token
				previous.addTypeDominance(false);
			
			previous.getTokenInfo().add(token);
			previous = token;
			i++;
		}
		
	}
	
	private static void createKeyTypes(String[] name, Map<String, Token> reference, Token copyToken){
		if ((name == null) || (name.length == 1))
			return;
		
		Token token = null;
		int i=1;
		while (i<name.length) {
			token = reference.get(name[i].trim());
			if (token == null) {
				//Add a new type of keyword
				token = new TokenImpl(name[i].trim());
				reference.put(name[i].trim(), token);
			}
						
			// Copies the current info of the first token; infos added to it later are not
			// propagated.
			token.getTokenInfo().addAll(copyToken.getTokenInfo());
			i++;
		}
		
	}
	

	@Override
	public Token getToken(String key) {
		// Keys are stored upper-cased, so callers must upper-case the key.
		return reference.get(key);
	}


	/**
	 * Entries come only from reference files; added tokens are discarded.
	 */
	@Override
	public void addToken(String name, String type, Gender gender, String culture) {
		//No Op because loading is done in load()
		
	}


	@Override
	public void close() {
		//No resources to release
	}

}
