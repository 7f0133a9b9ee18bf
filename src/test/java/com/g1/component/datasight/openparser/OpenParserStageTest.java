/*
 * Runs the open parser stage in three ways: by domain and culture, in multiple-records mode, and
 * with a custom grammar. The custom grammar is then replaced through a run option. A library
 * wiring is built in a new subfolder of the shared temporary folder, and stage runs use that
 * folder's root. The run helper returns the records of output port 0.
 */
package com.g1.component.datasight.openparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenParserStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() throws Exception {
        // newFolder gives the library its own directory inside the class folder, apart from the
        // root that stage runs use.
        wiring = LibraryTestWiring.load(folder.newFolder());
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    /**
     * The options map is passed through as the stage's run options, so an entry can override the
     * settings.
     */
    static List<DataMap> run(ClassPathXmlApplicationContext wiring, String stage, String settings, String csv,
            Map<String, String> options) throws Exception {
        return StageRuns.run(wiring, folder.getRoot(), stage, settings, options, csv).getOutput("0");
    }

    @Test
    public void domainModeParsesByTheRecordsCulture() throws Exception {
        // Indented settings: the values must not take the indentation with them.
        String settings = "<settings>\n  <domain>NaturalOrderPersonalNames</domain>\n  <defaultCulture>en;es</defaultCulture>\n</settings>";
        // Four records: an explicit en, an explicit global, a blank culture that falls back to the
        // default cultures en and es, and an unknown culture code xx.
        List<DataMap> out = run(wiring, "OpenParser", settings,
                "Name,CultureCode\nMr. John A. Smith Jr,en\nJuan Garcia Lopez,global\nJuan Garcia Lopez,\nHans Meyer,xx\n",
                new HashMap<String, String>());
        // In the default mode each input record yields exactly one output record.
        assertEquals(4, out.size());
        assertEquals("Mr.", out.get(0).get("TitleOfRespect"));
        assertEquals("A.", out.get(0).get("MiddleName"));
        assertEquals("Jr", out.get(0).get("MaturitySuffix"));
        assertEquals("en", out.get(0).get("CultureUsedToParse"));
        // The title, middle initial and suffix keep their original case and punctuation.
        assertEquals("Yes", out.get(0).get("IsParsed"));
        // global: the culture-less grammar; blank: the best of the cultures, Spanish takes two surnames
        assertEquals("Garcia", out.get(1).get("MiddleName"));
        assertEquals("global", out.get(1).get("CultureUsedToParse"));
        assertEquals("Garcia Lopez", out.get(2).get("LastName"));
        assertEquals("es", out.get(2).get("CultureUsedToParse"));
        // Under es the name parses completely, with a score of 100.
        assertEquals("100", out.get(2).get("ParserScore"));
        // The unknown culture xx parses nothing: Status F, IsParsed No and a score of 0.
        assertEquals("F", out.get(3).get("Status"));
        assertEquals("No", out.get(3).get("IsParsed"));
        assertEquals("0", out.get(3).get("ParserScore"));
    }

    @Test
    public void multipleRecordsModeWritesEveryCultureThatParsed() throws Exception {
        // Multiple-records mode writes one record for every default culture that parses, and Debug
        // adds a Trace field.
        String settings = "<settings><domain>NaturalOrderPersonalNames</domain><defaultCulture>en;es</defaultCulture>"
                + "<returnMultipleParsedRecords>true</returnMultipleParsedRecords><Debug>true</Debug></settings>";
        List<DataMap> out = run(wiring, "OpenParser", settings, "Name\nJuan Garcia Lopez\nAcme, Inc.\n",
                new HashMap<String, String>());
        // Juan Garcia Lopez parses under both en and es, giving two records. Acme, Inc. parses
        // under neither and yields a single unparsed record, so there are three in total.
        assertEquals(3, out.size());
        assertEquals("en", out.get(0).get("CultureUsedToParse"));
        assertEquals("es", out.get(1).get("CultureUsedToParse"));
        // The trace of the es record shows the two-word surname rule at work.
        assertTrue(((String) out.get(1).get("Trace")).contains("<LastName> = Garcia Lopez"));
        assertEquals("No", out.get(2).get("IsParsed"));
        // The unparsed record is still labelled with en, the first default culture.
        assertEquals("en", out.get(2).get("CultureUsedToParse"));
    }

    @Test
    public void customGrammarSplitsCodesAndTheOptionReplacesIt() throws Exception {
        // The grammar reads the Code field with hyphen as punctuation: a 2- or 3-capital-letter
        // Family, a hyphen, a numeric Model, then an optional hyphen and Variant of XL or one
        // capital letter.
        String settings = "<settings><grammar><![CDATA[%input = Code; %punctuation = \"-\";"
                + " <root> = <Family> \"-\" <Model> (\"-\" <Variant>)?; <Family> = /[A-Z]{2,3}/; <Model> = /\\d+/;"
                + " <Variant> = \"XL\" | /[A-Z]/;]]></grammar></settings>";
        // XYZ-77-XL parses fully. 12-AB fails because Family must start with letters, and its
        // fields stay unset.
        List<DataMap> out = run(wiring, "OpenParser", settings, "Code\nXYZ-77-XL\n12-AB\n", new HashMap<String, String>());
        assertEquals("XYZ", out.get(0).get("Family"));
        assertEquals("77", out.get(0).get("Model"));
        assertEquals("XL", out.get(0).get("Variant"));
        assertEquals("Yes", out.get(0).get("IsParsed"));
        assertEquals("No", out.get(1).get("IsParsed"));
        assertNull(out.get(1).get("Family"));

        Map<String, String> options = new HashMap<String, String>();
        // This grammar takes digits, a hyphen and letters as one Whole token.
        options.put("DomainIndependentGrammar", "%input = Code; <root> = <Whole>; <Whole> = /\\d+-[A-Z]+/;");
        // The settings still hold the Family grammar, yet 12-AB now parses, so the option's
        // grammar took precedence over the one in the settings.
        out = run(wiring, "OpenParser", settings, "Code\n12-AB\n", options);
        assertEquals("12-AB", out.get(0).get("Whole"));
    }
}
