/*
 * Runs the NameParser stage end to end through a Spring wiring loaded once for the class, feeding
 * it CSV text and checking the fields of each output record and the summary report the stage
 * writes. run builds the settings XML from a mode, a conjoined flag, one retain flag and
 * dictionary updates, points g1.host.dir at a fresh temporary folder, and runs the stage via
 * StageRuns. report reads NAME_PARSER_SUMMARY.txt under the folder that g1.host.dir names at that
 * moment, so it must follow the run it describes within the same test.
 */
package com.g1.component.datasight.parsers.name.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class NameParserStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() {
        // The property is set before the context is created; "modules" is resolved against the
        // working directory.
        System.setProperty("g1.server.modules.dir", new File("modules").getAbsolutePath());
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
    }

    @AfterClass
    public static void closeWiring() {
        // Closes the shared context once, after every test of the class has run.
        wiring.close();
    }

    private static List<DataMap> run(String mode, boolean conjoined, boolean retain, String updates, String csv)
            throws Exception {
        // One retain flag drives retain-commas and retain-periods for both personal and business
        // names. GenderDeterminationSource is left empty here; the punctuation test supplies it as
        // a CSV column instead.
        String settings = "<settings><parse-personal-names mode=\"" + mode + "\" GenderDeterminationSource=\"\""
                + " retain-commas=\"" + retain + "\" retain-periods=\"" + retain + "\" conjoined-names=\"" + conjoined
                + "\"/><parse-business-names retain-commas=\"" + retain + "\" retain-periods=\"" + retain + "\"/>"
                + "<dictionary-updates>" + updates + "</dictionary-updates></settings>";
        // Each run gets a new host folder, so its report is not mixed with another run's. The
        // property is global, so report() reads from whichever run set it last.
        System.setProperty("g1.host.dir", folder.newFolder().getPath());
        // Options are null, which StageRuns turns into an empty map, and the CSV is written as
        // port0.csv in the class folder; the tests index output port "0" by input row.
        return StageRuns.run(wiring, folder.getRoot(), "NameParser", settings, null, csv).getOutput("0");
    }

    private static String report() throws Exception {
        // The report path is resolved against the current g1.host.dir, so it belongs to the latest
        // run.
        return new String(Files.readAllBytes(new File(System.getProperty("g1.host.dir"),
                "reports/NAME_PARSER_SUMMARY.txt").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void parsesPersonalBusinessAndConjoinedNamesWithTheUpdatedDictionary() throws Exception {
        // The FirstNames dictionary is updated from extra-first-names.csv; with that update
        // "Zebulon Smith" is expected to score 100.
        List<DataMap> out = run("mixed-order", false, false,
                "<dictionary-update dictionary-name=\"FirstNames\" dictionary-value=\"extra-first-names.csv\"/>",
                "Name\nMr. John A Smith Jr\n\"Smith, Mary\"\nAcme Widgets Inc\nJohn and Mary Smith\nZebulon Smith\n");
        DataMap john = out.get(0);
        // ParserRecordID counts input rows from 1.
        assertEquals("1", john.get("ParserRecordID"));
        assertEquals("Mr", john.get("TitleOfRespect"));
        assertEquals("John", john.get("FirstName"));
        assertEquals("A", john.get("MiddleName"));
        assertEquals("Smith", john.get("LastName"));
        assertEquals("Jr", john.get("MaturitySuffix"));
        assertEquals("M", john.get("GenderCode"));
        assertEquals("80", john.get("NameScore"));
        assertEquals("PERSONAL", john.get("EntityType"));
        assertEquals("Mary", out.get(1).get("FirstName"));
        assertEquals("Smith", out.get(1).get("LastName"));
        assertEquals("FIRM", out.get(2).get("EntityType"));
        assertEquals("Acme Widgets", out.get(2).get("FirmPrimary"));
        assertEquals("Inc", out.get(2).get("FirmSuffix"));
        assertEquals("Acme Widgets Inc", out.get(2).get("FirmName"));
        assertEquals("John", out.get(3).get("FirstName"));
        assertEquals("Smith", out.get(3).get("LastName"));
        // Conjoined is false in this run, so the second person stays on the same record under the
        // PersonalName.2. prefix.
        assertEquals("Mary", out.get(3).get("PersonalName.2.FirstName"));
        assertEquals("Smith", out.get(3).get("PersonalName.2.LastName"));
        assertEquals("Zebulon", out.get(4).get("FirstName"));
        assertEquals("100", out.get(4).get("NameScore"));
        String report = report();
        // Five input names; CONJOINED_PN_COUNT=2 counts both persons of the one conjoined row.
        // MIN_NAME_SCORE is 66 although the scores asserted above are 80 and 100, so some other
        // record here scores 66.
        assertTrue(report, report.contains("INPUT_NAME_COUNT=5") && report.contains("CONJOINED_PN_COUNT=2")
                && report.contains("INPUT_FN_COUNT=1") && report.contains("MIN_NAME_SCORE=66"));
    }

    @Test
    public void theModeDecidesWhichOrderParses() throws Exception {
        String names = "Name\nJohn Smith\n\"Smith, John\"\n";
        // natural-order parses "John Smith" but gives "Smith, John" score 0 and no FirstName.
        // reverse-order does the opposite, while mixed-order in the first test handles both.
        List<DataMap> natural = run("natural-order", false, false, "", names);
        assertEquals("John", natural.get(0).get("FirstName"));
        assertEquals("0", natural.get(1).get("NameScore"));
        assertNull(natural.get(1).get("FirstName"));
        List<DataMap> reverse = run("reverse-order", false, false, "", names);
        assertEquals("0", reverse.get(0).get("NameScore"));
        assertEquals("John", reverse.get(1).get("FirstName"));
        assertEquals("Smith", reverse.get(1).get("LastName"));
    }

    @Test
    public void conjoinedNamesMayBeSeparateRecordsSharingTheLastName() throws Exception {
        // With conjoined true, the two input rows become three output records, one for each
        // person.
        List<DataMap> out = run("natural-order", true, false, "", "Name\nJohn and Mary Smith\nMary Ann Brown\n");
        assertEquals(3, out.size());
        assertEquals("John", out.get(0).get("FirstName"));
        assertEquals("Smith", out.get(0).get("LastName"));
        assertEquals("Mary", out.get(1).get("FirstName"));
        assertEquals("Smith", out.get(1).get("LastName"));
        assertEquals("F", out.get(1).get("GenderCode"));
        // The record split off keeps ParserRecordID 1 of its source row.
        assertEquals("1", out.get(1).get("ParserRecordID"));
        // "Mary Ann" stays a single first name, counted in the report as COMP_FIRST_NAME_COUNT=1.
        assertEquals("Mary Ann", out.get(2).get("FirstName"));
        assertTrue(report(), report().contains("COMP_FIRST_NAME_COUNT=1"));
    }

    @Test
    public void punctuationIsKeptOnlyWhenRetainedAndTheCultureDecidesTheGender() throws Exception {
        // The second column gives a culture per record: the same "Andrea Rossi" is expected to be
        // M under "it" and F under "en". The first row's empty culture gives "A" for "Dr. Jean
        // Dubois".
        String names = "Name,GenderDeterminationSource\nDr. Jean Dubois,\nAndrea Rossi,it\nAndrea Rossi,en\n\"Acme, Inc.\",\n";
        List<DataMap> kept = run("natural-order", false, true, "", names);
        // With retain true, the period stays in "Dr." and the comma in "Acme,"; the second run
        // drops both.
        assertEquals("Dr.", kept.get(0).get("TitleOfRespect"));
        assertEquals("A", kept.get(0).get("GenderCode"));
        assertEquals("M", kept.get(1).get("GenderCode"));
        assertEquals("it", kept.get(1).get("GenderDeterminationSource"));
        assertEquals("F", kept.get(2).get("GenderCode"));
        assertEquals("Acme,", kept.get(3).get("FirmPrimary"));
        assertEquals("Inc.", kept.get(3).get("FirmSuffix"));
        List<DataMap> dropped = run("natural-order", false, false, "", names);
        assertEquals("Dr", dropped.get(0).get("TitleOfRespect"));
        assertEquals("Acme", dropped.get(3).get("FirmPrimary"));
    }

    @Test
    public void unparsedAndMissingNamesPassThroughAndLeaveTheMinimumScoreAlone() throws Exception {
        // Row "1" has no Name value and counts as EMPTY_NAME_COUNT=1. "Xyz Qqq" parses to score 0.
        // Neither lowers MIN_NAME_SCORE, which stays at John Smith's 100.
        List<DataMap> out = run("natural-order", false, false, "", "Id,Name\n1\n2,Xyz Qqq\n3,John Smith\n");
        assertEquals("0", out.get(0).get("NameScore"));
        assertEquals("0", out.get(1).get("NameScore"));
        assertEquals("3", out.get(2).get("ParserRecordID"));
        String report = report();
        assertTrue(report, report.contains("EMPTY_NAME_COUNT=1") && report.contains("MIN_NAME_SCORE=100"));
    }
}
