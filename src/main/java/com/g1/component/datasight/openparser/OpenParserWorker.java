/*
 * Builds parsers once from the stage settings and runs them on each incoming record. When a domain
 * is set, one parser per culture in the semicolon-separated default culture list is compiled in
 * priority order and also stored by culture in parserMap. Otherwise a single parser is built from
 * a custom grammar, taken from the context option "DomainIndependentGrammar" if present or else
 * from the settings, and merged with its culture. In domain mode, parse picks parsers by the
 * record's CultureCode field and runs each one on a new map created from the input. It then keeps
 * either every parsed result or the best-scoring one; parsers for other cultures are created on
 * demand by getParser and cached.
 */
package com.g1.component.datasight.openparser;

import com.g1.component.datasight.openparser.runtime.CultureRuntimeManager;
import com.g1.component.datasight.openparser.runtime.GrammarCache;
import com.g1.component.datasight.openparser.runtime.GrammarId;
import com.g1.component.datasight.openparser.runtime.impl.GrammarMerger;
import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.Parser;
import com.g1.component.openparser.ParserSettings;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.domain.Grammar;
import com.g1.component.openparser.grammar.OpalBridgeInterpreterImpl;
import com.g1.component.openparser.matcher.Matcher;
import com.g1.component.openparser.matcher.Mediator;
import com.g1.component.openparser.matcher.observers.TrackMatching;
import com.g1.component.openparser.tokenize.TokenDictionary;
import com.g1.component.util.validation.ValidationException;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenParserWorker {
    private static final Log log = LogFactory.getLog(OpenParserWorker.class);
    
    /**
     * Written onto the input record when parsing throws an OpenParserException, with "F" and the
     * exception message.
     */
    private static final String STATUS_FIELD = "Status";
    private static final String STATUS_DESCRIPTION_FIELD = "Status.Description";
    
    /**
     * A CultureCode equal to this, ignoring case, selects the parser for the empty culture id.
     */
    private static final String GLOBAL_CULTURE_OUTPUT = "global";
    
    private GrammarCache grammarCache;
    private TokenDictionary dictionary;
    private DataMapFactory mapFactory;
    private String domain;
    private boolean debug;
    /**
     * Set only when no domain is configured; used only by parseWithDomainIndependentGrammar.
     */
    private Parser customGrammarParser = null;
    /**
     * Set only in domain mode, in the order the cultures appear in the default culture setting.
     */
    private ArrayList<Parser> prioritizedParsers = null;
    /**
     * getParser looks up and stores keys lowercased, while the constructor stores the culture
     * strings exactly as split from the setting.
     */
    private Map<String,Parser> parserMap = new HashMap<String,Parser>();
    private boolean returnMultipleParsedRecords;
    /**
     * Chooses the route taken by parse; it is true exactly when the domain is null.
     */
    private boolean isDomainIndependentGrammar;

    OpenParserWorker(OpenParserSettings settings, 
            GrammarCache grammarCache, CultureRuntimeManager cultureMgr, 
            LibraryRuntimeManager libraryMgr, StageContext context)  throws Exception {
        this.grammarCache = grammarCache;
        LibraryRuntime library = libraryMgr.getLibrary("OpenParser");
        this.dictionary = new MyTokenDictionary(library);
        this.mapFactory = context.getInterface(DataMapFactory.class);
        this.domain = settings.getDomain();
        this.returnMultipleParsedRecords = settings.getReturnMultipleParsedRecords();
        this.debug = settings.isDebug();                
        
        // A non-empty "DomainIndependentGrammar" context option takes precedence over the grammar
        // in the settings, but only in domain-independent mode.
        Map contextOptions = context.getOptions();
        String runtimeDomainIndependentGrammer = null;
        if (contextOptions.get("DomainIndependentGrammar")!= null && !contextOptions.get("DomainIndependentGrammar").toString().isEmpty())
        	runtimeDomainIndependentGrammer = (String)contextOptions.get("DomainIndependentGrammar"); 
        
        GrammarMerger merger = new GrammarMerger();
        Grammar grammar = null;
        Culture culture = null;

        if (domain != null)  {            
            if (settings.getDefaultCulture() == null) {
                throw new ValidationException("Must provide culture when specifying the domain");
            }        
            prioritizedParsers = new ArrayList<Parser>();
            // For example, "en;fr" yields two parsers, and records without a CultureCode try en
            // first and then fr.
            String[] prioritizedParserCultures = settings.getDefaultCulture().split(";");
            for (String prioritizedParserCulture : prioritizedParserCultures)
            {               
	            grammar = grammarCache.getGrammar(new GrammarId(domain, prioritizedParserCulture));
	            Parser parser = createParser(grammar);
	            // Domain grammars must read a single input field, so any culture whose compiled
	            // grammar declares several fails construction.
	            if (parser.isMultipleInputFields()) {
	                throw new OpenParserException("Error in grammar for culture " +
	                        prioritizedParserCulture + ". Multiple input fields are only supported in domain independent grammars.");
	            }
	            prioritizedParsers.add(parser);	            
	            parserMap.put(prioritizedParserCulture, parser);
            }      
        } else {
            isDomainIndependentGrammar = true;
            String cultureId = settings.getCulture();
            grammar = new Grammar();
            if (runtimeDomainIndependentGrammer != null && !runtimeDomainIndependentGrammer.isEmpty())
            	grammar.setValue(runtimeDomainIndependentGrammer);
            else
            	grammar.setValue(settings.getGrammar());
            grammar.setCultureId(cultureId);
            if (cultureId != null) {
                // With no culture id, culture stays null and is passed to the merger as null.
                culture = cultureMgr.getCulture(cultureId);
            }
            // The merged text replaces the grammar value before compiling, so the parser sees the
            // culture-merged grammar.
            grammar.setValue(merger.merge(grammar, culture));
            customGrammarParser = createParser(grammar);
        }
        
        if (grammar == null) {
            throw new ValidationException("No grammar found for domain=" + domain);
        }
        
    }

    /**
     * Execute the parser on the given map.
     * 
     * @param inputMap the input DataMap
     * @return the list of output data maps to send downstream
     * @throws Exception if error
     */
    List<DataMap> parse(DataMap inputMap) throws Exception {
        if (isDomainIndependentGrammar) {
            return parseWithDomainIndependentGrammar(inputMap);
        } else {
            return parseWithDomainGrammars(inputMap);
        }
    }


    /**
     * Parse the record potentially using multiple culture-specific domain
     * grammars.
     * 
     * The CultureCode field is used to determine which grammar to use.
     * If CultureCode field is not present or empty, then all prioritized
     * cultures are attempted for the chosen domain. 
     * 
     * If CultureCode = "global", then use the global domain grammar. 
     * Otherwise, use the specified grammar/culture.
     * 
     * @param inputMap the input DataMap
     * @return the list of output data maps to send downstream
     * @throws Exception if error
     */
    private List<DataMap> parseWithDomainGrammars(DataMap inputMap) throws Exception {
        List<DataMap> maps = new ArrayList<DataMap>();
        try {
            String cultureCode = (String) inputMap.get("CultureCode");
            // A missing CultureCode is treated like an empty one, and surrounding spaces are
            // ignored.
            cultureCode = cultureCode == null ? "" : cultureCode.trim();
            List<Parser> parsers = new ArrayList<Parser>();
            // An empty code tries every prioritized parser in order; any other code, including
            // "global", selects a single parser.
            if (cultureCode.length() == 0 && prioritizedParsers != null) {
                // try all prioritized parsers
                parsers = prioritizedParsers;
            } else if (GLOBAL_CULTURE_OUTPUT.equalsIgnoreCase(cultureCode)) {
                parsers.add(getParser(""));
            } else {
                parsers.add(getParser(cultureCode));
            }
                                    
            for (Parser parser : parsers)    {   
                DataMap map = mapFactory.create(inputMap);
                parser.parse(map, debug);
                maps.add(map);
                // The score is read back from the "ParserScore" field that the parser wrote into
                // the map.
                int score = getScore(map);
                // Stops at the first perfect score unless all results were requested; for example,
                // with en;fr, an en score of 100 means fr is never run.
                if (!returnMultipleParsedRecords && score == 100) {
                    break;
                }
            }

        } catch (OpenParserException e) {
            if (log.isDebugEnabled()) {
                log.debug(e);
            }
            maps.clear();
            inputMap.put(STATUS_FIELD, "F");
            inputMap.put(STATUS_DESCRIPTION_FIELD, e.getMessage());
        }
        // With no results, the input record itself goes downstream, marked unparsed with culture
        // "none" and score 0.
        if (maps.size() == 0) {
            inputMap.put("IsParsed", "No");
            inputMap.put("CultureUsedToParse", "none");
            inputMap.put("ParserScore", String.valueOf(0));  
            maps.add(inputMap);
        } else {
            maps = getOutputMaps(maps);
        }
        return maps;
    }

    
    /**
     * Parse the record using a domain-independent, custom grammar.
     * 
     * @param inputMap the input DataMap
     * @return the list of output data maps to send downstream
     * @throws Exception if error
     */
    private List<DataMap> parseWithDomainIndependentGrammar(DataMap inputMap) 
              throws Exception {
        ArrayList<DataMap> maps = new ArrayList<DataMap>();
        DataMap map = mapFactory.create(inputMap);
        customGrammarParser.parse(map, debug);
        maps.add(map);
        return maps;
    }
    
    
    private boolean isParsed(DataMap map) {
        return "Yes".equals(map.get("IsParsed").toString());
    }

    private int getScore(DataMap map) {
        String score = (String) map.get("ParserScore");
        return Integer.parseInt(score);
    }
    

    /**
     * Get the parser for the domain for the given culture.
     * 
     * @param cultureId the culture Id to retrieve the parser for
     * @return the found parser (NULL returned if not found)
     * @throws Exception if error
     */
    private Parser getParser(String cultureId) 
              throws Exception  {
        // Cache misses go to the grammar cache with the culture id as given and are stored under
        // the lowercased key. If no grammar is found, null is returned and nothing is cached, so
        // the lookup repeats on the next call.
        Parser parser = parserMap.get(cultureId.toLowerCase());     
        if (parser == null) {
            Grammar grammar = grammarCache.getGrammar(new GrammarId(domain, cultureId));
            if (grammar != null) {            
                parser = createParser(grammar); 
                parserMap.put(cultureId.toLowerCase(), parser);
            }
        }           
        return parser;
    }
        
    private Parser createParser(Grammar grammar) throws Exception {
        // Each parser gets its own mediator, but all of them share the worker's token dictionary.
        Mediator mediator = new Mediator();
        mediator.setTokenDictionary(this.dictionary);
        ParserSettings parserSettings = new ParserSettings();
        Parser parser = new Parser(parserSettings, dictionary, mediator);
        parser.setInterpreter(new OpalBridgeInterpreterImpl(parserSettings, mediator));
        parser.setGrammarString(grammar.getValue());
        parser.setCultureUsed(grammar.getCultureId());
        // The tracking observer is attached before the grammar is compiled and the matcher is
        // created, so both report through the same mediator.
        if (debug) {
            TrackMatching trackMatching = new TrackMatching();
            trackMatching.attach(mediator);
        }
        // The grammar is compiled before the matcher is attached; the returned parser is ready to
        // use.
        parser.compileGrammar();
        Matcher matcher = new Matcher(mediator);
        parser.setMatcher(matcher);
        return parser;
    }

    
    /**
     * Get the output maps from the list of maps parameterized.
     */
    private List<DataMap> getOutputMaps(List<DataMap> maps) {
        List<DataMap> outputMaps = new ArrayList<DataMap>();
        if (maps.size() > 0) {
            // Keeps every map whose IsParsed is "Yes", in the order the parsers ran.
            if (returnMultipleParsedRecords) {            
                for (DataMap map : maps) {
                    if (isParsed(map)) {
                        outputMaps.add(map);
                    }
                }
            } else {
                // Picks the parsed map with the strictly highest score, so ties keep the earliest
                // map. For example, scores 80 (parsed), 95 (unparsed) and 90 (parsed) select index
                // 2. If none is parsed, the index stays 0 and the first map is returned.
                int indexOfHighestScore = 0; 
                int highestScore = -1; 
                for (DataMap map : maps)
                {
                    int score  = Integer.parseInt(map.get("ParserScore").toString()); 
                    if ((score > highestScore) && isParsed(map)) {
                        highestScore  = score;
                        indexOfHighestScore = maps.indexOf(map);
                    }
                }
                outputMaps.add(maps.get(indexOfHighestScore));
            }
            
            // Reached with an empty result only in multiple-record mode, when no map was parsed;
            // the first map is then returned.
            if ((outputMaps.size() == 0) && (maps.size() > 0)) {
                // if none were parsed, then return unparsed input record
                outputMaps.add(maps.get(0));
            }                                 
        }       
        return outputMaps;
    }

}
