/*
 * Drives the open parser configuration REST endpoints over a served wiring and checks that
 * imported changes reach the open parser stage. Cultures and domains are read first. Domain
 * imports are refused under the host licence until an accepting licence is set. Once imports are
 * allowed, the test adds a culture tag and then changes the Codes domain, parsing a code after
 * each step to see the stage use the new configuration.
 */
package com.g1.component.datasight.openparser.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.ServedWiring;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.library.LibraryTestWiring;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenParserConfigurationJAXRSServiceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set for each test and closed in its finally block, so the HTTP server stops even when an
     * assertion fails.
     */
    private ServedWiring served;

    /**
     * Paths are prefixed with /rest/openparser, and Content-Type is sent only when there is a
     * body.
     */
    private String call(String method, String path, String accept, String body) throws Exception {
        ServedWiring.Answer answer = served.call(method, "/rest/openparser" + path, body, "Accept", accept,
                "Content-Type", body == null ? null : "text/plain");
        // A non-200 status comes back as its number, for example "500". Otherwise the body comes
        // back, so "" means success with an empty response.
        return answer.status != 200 ? String.valueOf(answer.status) : answer.text();
    }

    /**
     * Parses "AB-12" with the Codes domain and the given culture. It returns Part,
     * CultureUsedToParse and Status joined by "|", or the stage exception's message when the run
     * fails.
     */
    private static String parseCode(ClassPathXmlApplicationContext wiring, String culture) throws Exception {
        List<DataMap> out;
        try {
            out = StageRuns.run(wiring, folder.getRoot(), "OpenParser", "<s><domain>Codes</domain><defaultCulture>en</defaultCulture></s>",
                    null, "Code,CultureCode\nAB-12," + culture + "\n").getOutput("0");
        } catch (StageException e) {
            return e.getMessage();
        }
        return out.get(0).get("Part") + "|" + out.get(0).get("CultureUsedToParse") + "|" + out.get(0).get("Status");
    }

    @Test
    public void exportsListsAndImportsWhatTheStageThenUses() throws Exception {
        try (ClassPathXmlApplicationContext wiring = LibraryTestWiring.load(folder.newFolder())) {
            served = new ServedWiring(wiring);
            try {
                // The exported cultures XML is kept so it can be re-imported later with an added
                // tag.
                String cultures = call("GET", "/cultures", "text/plain", null);
                assertTrue(cultures.contains("<culture id=\"es\">"));
                assertTrue(call("GET", "/cultures/descriptions", "application/json", null).contains("\"es\":\"Spanish\""));
                assertTrue(call("GET", "/domains", "application/json", null).contains("\"id\":\"BusinessNames\""));
                assertTrue(call("GET", "/domains/BusinessNames", "application/json", null).contains("\"readOnly\":true"));
                assertTrue(call("GET", "/domains/BusinessNames", "text/plain", null).contains("<grammar culture=\"es\">"));
                // The "" entry is the culture-less (global) grammar, listed before the named
                // cultures.
                assertEquals("[\"\",\"en\",\"de\",\"es\",\"ja\"]", call("GET", "/domains/BusinessNames/cultures", "application/json", null));

                // The Codes domain's global grammar uses a Letters tag that no culture defines
                // yet.
                String domain = "<domain id=\"Codes\"><grammar culture=\"\"><![CDATA[%input = Code; %punctuation = \"-\";"
                        + " <root> = <Part> \"-\" /\\d+/; <Part> = [:Letters:];]]></grammar></domain>";
                // The host's licence holds no feature: imports stop there.
                assertEquals("500", call("POST", "/domains", "*/*", domain));
                // With the accepting licence the same import now succeeds and returns an empty 200
                // answer.
                wiring.getBean(OpenParserConfigurationJAXRSService.class).setLicenseFactory(new AcceptingLicense());
                assertEquals("", call("POST", "/domains", "*/*", domain));
                // Malformed XML is rejected with 500.
                assertEquals("500", call("POST", "/domains", "*/*", "<domain"));
                // The imported domain is in place, but the stage fails because the Letters tag is
                // still unknown.
                assertTrue(parseCode(wiring, "").endsWith("unknown tag [:Letters:]"));

                // A culture tag, then a changed domain: the stage sees each change.
                assertEquals("", call("POST", "/cultures", "*/*", cultures.replace("<description>Global</description>",
                        "<description>Global</description><tag id=\"Letters\">/[A-Z]+/</tag>")));
                // Part is AB, the culture used is global, and Status is null because the parse
                // succeeded.
                assertEquals("AB|global|null", parseCode(wiring, ""));
                // The replacements turn the root into "AB" "-" <Part> and Part into /\d+/, so the
                // digits after the hyphen become the Part.
                assertEquals("", call("POST", "/domains", "*/*", domain.replace("<Part> \"-\"", "\"AB\" \"-\" <Part>").replace("/\\d+/;", ";")
                        .replace("[:Letters:]", "/\\d+/")));
                // The stage now yields 12, so the changed domain took effect without a new wiring.
                assertEquals("12|global|null", parseCode(wiring, ""));
            } finally {
                served.close();
            }
        }
    }
}
