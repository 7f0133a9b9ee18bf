/*
 * Builds an open parser from grammar text and checks the results it writes back into the record
 * map. parser shares one Mediator between the interpreter and the matcher and supplies a table
 * lookup that knows only Cities. The interpreter and grammar are set before compileGrammar, and
 * the matcher after it. parse fills a map from name/value pairs and parses it in place, so outputs
 * appear beside the inputs.
 */
package com.g1.component.openparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.openparser.grammar.OpalBridgeInterpreterImpl;
import com.g1.component.openparser.matcher.Matcher;
import com.g1.component.openparser.matcher.Mediator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ParserTest {

    /**
     * Phrases are upper-cased before lookup, so table matches ignore case.
     */
    private static final List<String> CITIES = Arrays.asList("NEW YORK", "YORK", "PARIS");

    private static Parser parser(String grammar) throws OpenParserException {
        Mediator mediator = new Mediator();
        ParserSettings settings = new ParserSettings();
        Parser parser = new Parser(settings, (table, phrase) -> {
            // Any other table name throws. The error shows at parse time, since the last test
            // compiles a grammar naming @Streets without error.
            if (!"Cities".equals(table)) {
                throw new OpenParserException("No table " + table);
            }
            return CITIES.contains(phrase.toUpperCase());
        }, mediator);
        parser.setInterpreter(new OpalBridgeInterpreterImpl(settings, mediator));
        parser.setGrammarString(grammar);
        parser.compileGrammar();
        parser.setMatcher(new Matcher(mediator));
        return parser;
    }

    private static Map<String, Object> parse(Parser parser, String... fields) throws OpenParserException {
        Map<String, Object> record = new HashMap<String, Object>();
        // Fields must come as name, value pairs.
        for (int i = 0; i < fields.length; i += 2) {
            record.put(fields[i], fields[i + 1]);
        }
        parser.parse(record, false);
        return record;
    }

    @Test
    public void theBestScoringParseWinsAndValuesKeepTheirSpelling() throws Exception {
        // The comma is declared as punctuation. Street is digits followed by one or more words,
        // and City is a Cities entry or any single word.
        Parser parser = parser("%input = Address; %punctuation = \",\";"
                + "<root> = <Street> \",\" <City>; <Street> = /\\d+/ .+; <City> = @Cities | .;");
        Map<String, Object> out = parse(parser, "Address", "12  Main St., New   York");
        // Runs of spaces and the period are kept as written in the input.
        assertEquals("12  Main St.", out.get("Street"));
        // The table's two-word entry (100 a word) beats "New" in the street and "York" as any word.
        assertEquals("New   York", out.get("City"));
        assertEquals("Yes", out.get("IsParsed"));
        assertEquals("79", out.get("ParserScore"));
        assertEquals("global", out.get("CultureUsedToParse"));
    }

    @Test
    public void aRecordTheGrammarDoesNotCoverIsNotParsed() throws Exception {
        // Letters may repeat zero or more times before a single Digits.
        Parser parser = parser("%input = Code; <root> = <Letters>* <Digits>; <Letters> = /[A-Z]+/; <Digits> = /\\d+/;");
        Map<String, Object> out = parse(parser, "Code", "AB CD 12");
        // Repeated matches are joined with one space, giving "AB CD".
        assertEquals("AB CD", out.get("Letters"));
        assertEquals("12", out.get("Digits"));
        out = parse(parser, "Code", "12");
        // Zero repeats give an empty string, not null.
        assertEquals("", out.get("Letters"));
        out = parse(parser, "Code", "12 AB");
        // Digits must come last, so "12 AB" fails. A failed parse sets IsParsed to "No" and the
        // score to "0" and leaves the outputs unset.
        assertEquals("No", out.get("IsParsed"));
        assertEquals("0", out.get("ParserScore"));
        assertNull(out.get("Digits"));
        // A record without the %input field is also not parsed.
        assertEquals("No", parse(parser, "Other", "12").get("IsParsed"));
    }

    @Test
    public void severalInputFieldsAreReadInTheirOrder() throws Exception {
        // The two input fields are read in the listed order, and %output names Pair as the field
        // written.
        Parser parser = parser("%input = First, Second; %output = Pair; <root> = <Pair>; <Pair> = \"a\" \"b\";");
        assertTrue(parser.isMultipleInputFields());
        assertEquals("a b", parse(parser, "First", "a", "Second", "b").get("Pair"));
        // Swapped values fail, since the grammar wants "a" before "b".
        assertEquals("No", parse(parser, "First", "b", "Second", "a").get("IsParsed"));
    }

    @Test
    public void grammarAndTableErrorsAreReported() throws Exception {
        // Each pair holds a bad grammar and the exact message parser() must throw while compiling
        // it.
        for (String[] bad : new String[][] {
            { "%input = A; <root> = (\"x\";", "Error in rule <root> at position 5: missing ')'" },
            { "%input = A; <root> = \"x\" | ;", "Error in rule <root> at position 6: empty alternative" },
            { "%input = A; <root> = \"x\"; <root> = \"y\";", "Rule <root> is defined more than once" },
            { "%in = A; <root> = \"x\";", "Unknown directive %in" },
            { "<root> = \"x\";", "The grammar names no %input field" },
        }) {
            try {
                parser(bad[0]);
                fail(bad[0]);
            } catch (OpenParserException e) {
                assertEquals(bad[1], e.getMessage());
            }
        }
        Parser parser = parser("%input = A; <root> = @Streets;");
        try {
            parse(parser, "A", "Main");
            fail();
        } catch (OpenParserException e) {
            assertEquals("No table Streets", e.getMessage());
        }
        // A single %input field makes isMultipleInputFields false.
        assertFalse(parser.isMultipleInputFields());
    }
}
