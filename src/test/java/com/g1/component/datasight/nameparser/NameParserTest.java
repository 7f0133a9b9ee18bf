/*
 * Tests NameParser by wiring a Scanner, a Tokenizer and a GrammarLoader that share one
 * TokenDictionaryFileImpl, and by watching the parser's MatchListener callbacks through a dynamic
 * proxy. parse() gathers the bucket values of the latest match attempt and returns them only when
 * the last onMatchEnd reported success. Each test gives a name and a one-rule grammar, then checks
 * which words fall into which bucket or that the rule fails.
 */
package com.g1.component.datasight.nameparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.g1.component.datasight.nameparser.grammar.GrammarLoader;
import com.g1.component.datasight.nameparser.grammar.InterpreterImpl;
import com.g1.component.datasight.nameparser.matcher.MatchListener;
import com.g1.component.datasight.nameparser.scan.Scanner;
import com.g1.component.datasight.nameparser.tokenize.Token;
import com.g1.component.datasight.nameparser.tokenize.TokenDictionaryFileImpl;
import com.g1.component.datasight.nameparser.tokenize.Tokenizer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class NameParserTest {

    @BeforeClass
    public static void modules() {
        // Set once before any test, as an absolute path under the working directory.
        System.setProperty("g1.server.modules.dir", new File("modules").getAbsolutePath());
    }

    /** The buckets of the rule that matched, or null when none did. */
    private static Map<String, String> parse(String name, String grammarText) throws Exception {
        // Insertion order is kept so that the printed map matches the expected strings.
        final Map<String, String> buckets = new LinkedHashMap<String, String>();
        // A one-element array lets the lambda assign the flag.
        final boolean[] matched = {false};
        MatchListener listener = (MatchListener) Proxy.newProxyInstance(MatchListener.class.getClassLoader(),
                new Class<?>[] {MatchListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMatchStart")) {
                        // Each new attempt drops the buckets and result of the earlier one.
                        buckets.clear();
                        matched[0] = false;
                    } else if (method.getName().equals("onBucket")) {
                        // args[0] is the bucket name and args[2] the token; a second value for the
                        // same bucket is joined with a space, e.g. JOHN then MARY gives "JOHN
                        // MARY".
                        buckets.merge((String) args[0], ((Token) args[2]).getValue(), (a, b) -> a + " " + b);
                    } else if (method.getName().equals("onMatchEnd")) {
                        matched[0] = (Boolean) args[0];
                    }
                    // Double-returning listener methods get 0.0, because a null returned for a
                    // primitive return type would throw a NullPointerException on unboxing.
                    return method.getReturnType() == double.class ? 0.0 : null;
                });
        // The tokenizer and the grammar loader are given the same dictionary instance.
        TokenDictionaryFileImpl dictionary = new TokenDictionaryFileImpl();
        NameParser parser = new NameParser();
        parser.setScanner(new Scanner());
        parser.setTokenizer(new Tokenizer(dictionary));
        parser.setMatchListener(listener);
        GrammarLoader grammar = new GrammarLoader();
        grammar.setDictionary(dictionary);
        grammar.setInterpreter(new InterpreterImpl());
        parser.setGrammarLoader(grammar);
        parser.parse(name, grammarText);
        // null when the last onMatchEnd was false or was never called.
        return matched[0] ? buckets : null;
    }

    @Test
    public void unknownWordsLiteralWordsAndGendersMatchTheirPatterns() throws Exception {
        // An unknown word keeps its typed form while the family name comes back upper-cased; the
        // literal [Bob] also takes lower-case "bob" and keeps it as typed.
        assertEquals("{FirstName=Bob, LastName=SMITH}",
                String.valueOf(parse("Bob Smith", "FirstName{[unknown]}LastName{[family]};")));
        assertEquals("{FirstName=bob, LastName=SMITH}",
                String.valueOf(parse("bob smith", "FirstName{[Bob]}LastName{[family]};")));
        // John fails the [given|female] pattern and Mary passes it.
        assertNull(parse("John Smith", "FirstName{[given|female]}LastName{[family]};"));
        assertEquals("{FirstName=MARY, LastName=SMITH}",
                String.valueOf(parse("Mary Smith", "FirstName{[given|female]}LastName{[family]};")));
    }

    @Test
    public void onlyThePatternThatTakesAWordPutsItInItsBucket() throws Exception {
        // The optional title takes no word, so no TitleOfRespect bucket appears.
        assertEquals("{FirstName=JOHN, LastName=SMITH}",
                String.valueOf(parse("John Smith", "TitleOfRespect{[title]?}FirstName{[given]}LastName{[family]};")));
        assertEquals("{FirstName=JOHN MARY, LastName=SMITH}",
                String.valueOf(parse("John Mary Smith", "FirstName{[given]+}LastName{[family]};")));
    }

    @Test
    public void aWordThatNoPatternTakesFailsTheRule() throws Exception {
        // In both cases "Mary" is left over with no pattern that takes it, so the rule fails.
        assertNull(parse("John Mary Smith", "FirstName{[given]}LastName{[family]?};"));
        assertNull(parse("John Mary", "FirstName{[given]}LastName{[family]*};"));
    }
}
