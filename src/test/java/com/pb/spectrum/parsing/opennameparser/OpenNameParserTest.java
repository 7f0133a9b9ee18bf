/*
 * Runs the OpenNameParser stage through StageRuns, using wiring that is loaded once per class into
 * a temporary folder, and checks the parsed output fields and the summary report. The input is CSV
 * of names with an optional culture code. run() points the g1.host.dir property at a host folder
 * under the temporary root for the length of one stage run, so the report lands where report()
 * reads it. The folder and wiring are shared by both tests, so each test reads the report right
 * after its own run.
 */
package com.pb.spectrum.parsing.opennameparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenNameParserTest {

    /**
     * As a class rule the folder exists before loadWiring runs and lasts through both tests.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() throws Exception {
        wiring = LibraryTestWiring.load(folder.newFolder());
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    private static List<DataMap> run(String csv, Map<String, String> options) throws Exception {
        // The earlier value is restored in finally even if the run throws; a null value means the
        // property was unset, so it is cleared, since System.setProperty rejects null.
        String hostDir = System.getProperty("g1.host.dir");
        System.setProperty("g1.host.dir", new File(folder.getRoot(), "host").getPath());
        try {
            // Output port "0" gives one DataMap per parsed name.
            return StageRuns.run(wiring, folder.getRoot(), "OpenNameParser", "<settings/>", options, csv).getOutput("0");
        } finally {
            if (hostDir == null) {
                System.clearProperty("g1.host.dir");
            } else {
                System.setProperty("g1.host.dir", hostDir);
            }
        }
    }

    private static String report() throws Exception {
        // The report is decoded as UTF-8.
        return new String(Files.readAllBytes(new File(folder.getRoot(), "host/reports/OPEN_NAME_PARSER_SUMMARY.txt").toPath()),
                StandardCharsets.UTF_8);
    }

    @Test
    public void parsesPersonalConjoinedAndBusinessNamesAndReportsThem() throws Exception {
        // Six rows, where only the last has a culture code; quoting keeps the comma inside "Smith,
        // John".
        List<DataMap> out = run("Name,CultureCode\nMr. John A. Smith Jr,\n\"Smith, John\",\nJohn and Mary Smith,\n"
                + "Acme Widgets Inc.,\nJohn Smith DBA Smith Plumbing,\nJuan Garcia Lopez,es\n", new HashMap<String, String>());
        assertEquals(6, out.size());
        assertEquals("John", out.get(0).get("FirstName"));
        assertEquals("Smith", out.get(0).get("LastName"));
        assertEquals(Boolean.TRUE, out.get(0).get("IsPersonal"));
        assertEquals(Boolean.FALSE, out.get(0).get("IsReverseOrder"));
        assertEquals(Boolean.TRUE, out.get(1).get("IsReverseOrder"));
        // The reversed name scores 100 and, with no culture code, is parsed under global.
        assertEquals(100, out.get(1).get("NameScore"));
        assertEquals("global", out.get(1).get("CultureCodeUsedToParse"));
        // The first name of a conjoined pair shares the last name given after it.
        assertEquals("Smith", out.get(2).get("LastName"));
        assertEquals("Mary", out.get(2).get("FirstName2"));
        assertNull(out.get(2).get("FirstName3"));
        // "Inc." is split off as a firm suffix.
        assertEquals("Acme Widgets", out.get(3).get("FirmName"));
        assertEquals("Inc.", out.get(3).get("FirmSuffix"));
        assertEquals(Boolean.TRUE, out.get(3).get("IsFirm"));
        assertEquals(Boolean.FALSE, out.get(3).get("IsPersonal"));
        // A DBA name counts as both personal and firm.
        assertEquals("DBA", out.get(4).get("FirmConjunction"));
        assertEquals(Boolean.TRUE, out.get(4).get("IsPersonal"));
        assertEquals(Boolean.TRUE, out.get(4).get("IsFirm"));
        // Under es the two surnames together form LastName.
        assertEquals("Garcia Lopez", out.get(5).get("LastName"));
        assertEquals("es", out.get(5).get("CultureCodeUsedToParse"));

        String report = report();
        assertTrue(report.contains("INPUT_NAME_COUNT=6"));
        assertTrue(report.contains("CONJOINED_PN_COUNT_2N=1"));
        assertTrue(report.contains("REVERSE_ORDER_COUNT=1"));
        assertTrue(report.contains("FIRM_CONJUNCTION_DBA_COUNT=1"));
        assertTrue(report.contains("CULTURE_COUNT_SPANISH=1"));
    }

    @Test
    public void optionsChooseTheDomainsAndSplitConjoinedNames() throws Exception {
        Map<String, String> options = new HashMap<String, String>();
        options.put("SplitConjoinedNames", "true");
        options.put("ParseBusinessNames", "false");
        // Three inputs give four outputs, because the conjoined name is split into two rows.
        List<DataMap> out = run("Name,CultureCode\n\"Smith, John and Mary\",\nAcme Widgets,\nJohn Smith,xx\n", options);
        assertEquals(4, out.size());
        assertEquals("John", out.get(0).get("FirstName"));
        assertEquals("Mary", out.get(1).get("FirstName"));
        assertEquals("Smith", out.get(1).get("LastName"));
        assertNull(out.get(1).get("FirstName2"));
        // With business parsing off, Acme Widgets is parsed as a personal name.
        assertEquals(Boolean.FALSE, out.get(2).get("IsFirm"));
        assertEquals("Acme", out.get(2).get("FirstName"));
        // The unknown culture xx gives Status F.
        assertEquals("F", out.get(3).get("Status"));
        // The two names split from one input are counted with the other personal name.
        assertTrue(report().contains("OUTPUT_PN_COUNT=3"));
    }
}
