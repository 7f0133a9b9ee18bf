/*
 * Checks the Standardization stage on one address CSV with lookup rules given in two forms: rule
 * elements in the settings XML, and a LookupRule option holding JSON. One library wiring is loaded
 * per class into a temporary folder and closed after the class. run feeds the CSV through
 * Main.runStage with an accepting license and returns port "0". assertStandardized holds the
 * expected rows, so both rule forms are held to the same results. The remaining tests show how bad
 * rules fail: a StageException whose cause names an unknown table or action, or a validation
 * message naming the blank fields.
 */
package com.g1.component.datasight.Standardization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.Main;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class StandardizationTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    /**
     * The wiring is built once for the class in a fresh folder under the class rule, every test
     * shares it, and closeWiring releases it.
     */
    @BeforeClass
    public static void loadWiring() throws Exception {
        wiring = LibraryTestWiring.load(folder.newFolder());
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    /**
     * Only the settings and options vary per call; the input is always
     * examples/standardization-addresses.csv, and only output port "0" is returned.
     */
    static List<DataMap> run(String settings, Map<String, String> options) throws Exception {
        return Main.runStage(wiring, "Standardization", settings, Collections.singletonList(new File("examples/standardization-addresses.csv")),
                options, new AcceptingLicense()).getOutput("0");
    }

    /**
     * Rows are checked by position, so the order of the CSV rows matters. The second row's
     * Direction "none" is the defaultValue of the Categorize rule.
     */
    private static void assertStandardized(List<DataMap> out) {
        assertEquals("NY", out.get(0).get("StateCode"));
        assertEquals("100 NW Pine AVE", out.get(0).get("StreetStd"));
        assertEquals("NW", out.get(0).get("Direction"));
        assertEquals("none", out.get(1).get("Direction"));
        assertEquals("NC", out.get(1).get("StateCode"));
        assertEquals("12 Main ST", out.get(1).get("StreetStd"));
        assertEquals("Atlantis", out.get(2).get("StateCode"));
        assertEquals("7 S Ocean BLVD", out.get(2).get("StreetStd"));
        assertEquals("S", out.get(2).get("Direction"));
    }

    @Test
    public void settingsRulesAndTheSameRulesAsLookupRuleJsonStandardizeAlike() throws Exception {
        String settings = new String(Files.readAllBytes(new File("examples/standardization-settings.xml").toPath()),
                StandardCharsets.UTF_8);
        assertStandardized(run(settings, new HashMap<String, String>()));

        Map<String, String> options = new HashMap<String, String>();
        // These are the same four rules in JSON. tokenize and multiTermLookups accept both true
        // and "yes". The third rule reads StreetStd, which the second rule writes, so the rules
        // depend on their order.
        options.put("LookupRule", "{\"rules\":["
                + "{\"sourceField\":\"State\",\"destinationField\":\"StateCode\",\"table\":\"StateNames\"},"
                + "{\"sourceField\":\"Street\",\"destinationField\":\"StreetStd\",\"tokenize\":true,\"table\":\"StreetSuffixes\"},"
                + "{\"sourceField\":\"StreetStd\",\"tokenize\":\"yes\",\"multiTermLookups\":\"yes\",\"table\":\"Directionals\"},"
                + "{\"sourceField\":\"Street\",\"destinationField\":\"Direction\",\"tokenize\":\"yes\",\"multiTermLookups\":\"yes\","
                + "\"table\":\"Directionals\",\"action\":\"Categorize\",\"defaultValue\":\"none\"}]}");
        // "<settings/>" carries no rules, so the LookupRule option is their only source.
        assertStandardized(run("<settings/>", options));
    }

    @Test
    public void identifyWritesTheTermsFoundAndAnUnknownTableOrActionFailsTheStage() throws Exception {
        // Identify writes the term found rather than its standard form: "Avenue" and "Boulevard"
        // here, while StreetStd in assertStandardized holds AVE and BLVD.
        List<DataMap> out = run("<s><rule><sourceField value='Street'/><destinationField value='Found'/>"
                + "<tokenize value='yes'/><table value='StreetSuffixes'/><Action value='Identify'/></rule></s>",
                new HashMap<String, String>());
        assertEquals("Avenue", out.get(0).get("Found"));
        assertEquals("Boulevard", out.get(2).get("Found"));
        for (String rule : new String[] {"<table value='NoSuchTable'/>", "<table value='StateNames'/><Action value='Guess'/>"}) {
            try {
                run("<s><rule><sourceField value='State'/>" + rule + "</rule></s>", new HashMap<String, String>());
                fail("expected a failure for " + rule);
            } catch (StageException expected) {
                // Each bad rule must be named in the cause's message: "Guess" for the unknown
                // action, "NoSuchTable" for the unknown table. The message is also the assertion
                // text, so a failure shows it.
                assertTrue(expected.getCause().getMessage(), expected.getCause().getMessage().contains(rule.contains("Guess") ? "Guess" : "NoSuchTable"));
            }
        }
    }

    @Test
    public void aRuleWithoutTableDoesNotValidate() throws Exception {
        // Here the message is on the StageException itself, not on its cause as in the failures
        // above.
        try {
            run("<s><rule><sourceField value='State'/></rule></s>", new HashMap<String, String>());
            fail();
        } catch (StageException expected) {
            assertTrue(expected.getMessage().contains("tableName cannot be blank"));
        }
        try {
            // The JSON form is checked for the same gap, and its message names both required keys.
            run("<settings/>", new HashMap<String, String>(Collections.singletonMap("LookupRule",
                    "{\"rules\":[{\"sourceField\":\"State\"}]}")));
            fail();
        } catch (StageException expected) {
            assertTrue(expected.getMessage().contains("sourceField and tableName cannot be blank"));
        }
    }
}
