package com.g1.component.datasight.parsers.name;

import com.g1.cdq.platform.datamanager.ModifiableQueryManager;
import com.g1.component.datasight.nameparser.grammar.GrammarLoader;
import com.g1.component.datasight.nameparser.grammar.InterpreterImpl;
import com.g1.component.datasight.nameparser.scan.Scanner;
import com.g1.component.datasight.nameparser.tokenize.ReferenceTableDictionary;
import com.g1.component.datasight.nameparser.tokenize.Tokenizer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates name parsers: the grammar parser of the nameparser package, with the grammar under
 * ${g1.server.modules.dir}/parser/data and a token dictionary read from the reference tables.
 */
public class NameParserFactory {

    /**
     * @param queryManager the query manager whose reference tables the parser reads, when it
     *                     parses its first name
     */
    public NameParser createParser(ModifiableQueryManager queryManager) {
        // LinkedHashMap keeps the order of ReferenceTableTypes.TABLES, so the tables load in that
        // order. Two tables share the type "given"; keyed by table name, both stay.
        Map<String, String> tables = new LinkedHashMap<String, String>();
        for (ReferenceTableTypes.TableType table : ReferenceTableTypes.TABLES) {
            tables.put(table.getTableName(), table.getTokenType());
        }
        // The tokenizer and the grammar loader share one dictionary, so both see the same tokens.
        ReferenceTableDictionary dictionary = new ReferenceTableDictionary(queryManager, tables);

        // Fully qualified because this class has the same simple name as the NameParser interface
        // returned.
        com.g1.component.datasight.nameparser.NameParser parser = new com.g1.component.datasight.nameparser.NameParser();
        parser.setScanner(new Scanner());
        parser.setTokenizer(new Tokenizer(dictionary));
        GrammarLoader grammar = new GrammarLoader();
        grammar.setDictionary(dictionary);
        grammar.setInterpreter(new InterpreterImpl());
        parser.setGrammarLoader(grammar);
        return parser;
    }
}
