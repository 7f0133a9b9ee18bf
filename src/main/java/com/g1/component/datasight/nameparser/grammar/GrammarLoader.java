/*
 * Builds the name parser's pattern rules by handing grammar text and a token dictionary to an
 * Interpreter. Both setters must run before either load method, or the call fails with a
 * NullPointerException on the interpreter. load() gathers the text from every file ending in
 * ".patterns" under parser/data, inside the directory named by the system property
 * g1.server.modules.dir. load(String) interprets a grammar string passed in by the caller.
 */
package com.g1.component.datasight.nameparser.grammar;

import com.g1.component.datasight.nameparser.tokenize.TokenDictionary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class GrammarLoader {
    private Interpreter interpreter = null;
    private TokenDictionary dictionary = null;
    public static final String LIBRARY_DIR = "parser/data";


    public void setInterpreter(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    public void setDictionary(TokenDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public List<List<Pattern>> load() throws Exception {
        return interpreter.getPatterns(getGrammar(), dictionary);
    }

    public List<List<Pattern>> load(String pattern) throws Exception {
        return interpreter.getPatterns(pattern, dictionary);
    }


    /**
     * Appends each trimmed line with no separator, so consecutive lines run together. Any line
     * containing '#' anywhere is dropped whole, as is a blank one.
     */
    private void getInputPatternFromFile(StringBuffer output, InputStream is) throws Exception {

        BufferedReader din = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = din.readLine()) != null) {
            String data = line.trim();
            if(!data.contains("#") && !"".equals(data.trim()))
               output.append(data);

        }

    }


   private String getGrammar() throws Exception{
       String path = System.getProperty("g1.server.modules.dir");
       StringBuffer output =  new StringBuffer();
       File libraryPath = new File(path,LIBRARY_DIR);
       File[] referenceFile = libraryPath.listFiles( new FilenameFilter() {
           public boolean accept(File dir, String name){
               // Accepts only names ending in ".patterns": for "a.patterns" lastIndexOf gives 1,
               // and 1 + 9 equals the length 10. Files are read in the order listFiles returns
               // them, which is unspecified.
               int index = name.lastIndexOf(".patterns");
               return (index != -1 && index+9 == name.length());
           }
       });
       for (File aReferenceFile : referenceFile) {
           getInputPatternFromFile(output, new FileInputStream(aReferenceFile));
       }



       return output.toString();

   }
}
