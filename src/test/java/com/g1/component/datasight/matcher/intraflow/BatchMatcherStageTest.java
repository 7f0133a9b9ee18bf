/*
 * Runs the BatchMatcher stage over seven CSV rows grouped by Zip and compares six output columns
 * of each row, joined by commas, with expected strings. Each test passes settings() a fragment of
 * extra matcher elements, which lands inside MatcherSettings, and run() hands the settings and job
 * options to MatcherStages.run. Row order in PEOPLE fixes the list indexes the assertions use. The
 * wiring rule is set up once for the class, while the temporary folder is new for each test and
 * receives the analysis bundles and reports.
 */
package com.g1.component.datasight.matcher.intraflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.datasight.matcher.MatcherStages;
import com.g1.dcg.server.HostStageContext;
import com.g1.dcg.stage.StageException;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

public class BatchMatcherStageTest {

    @ClassRule
    public static ExternalResource wiring = MatcherStages.wiring();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three Zip blocks in input order: 10001 holds rows 0 to 2, 20002 rows 3 to 5 and 30003 row 6;
     * the two Jane rows share Key E, which the express-key test relies on.
     */
    private static final String PEOPLE = "Name,Address,Zip,Key\n"
            + "John Smith,12 Main Street,10001,A\n"
            + "Jon Smith,12 Main Streat,10001,B\n"
            + "Mary Jones,4 Elm Road,10001,C\n"
            + "John Smith,99 Oak Avenue,20002,D\n"
            + "Jane Brown,7 Pine Lane,20002,E\n"
            + "Jane Browne,7 Pine Lane,20002,E\n"
            + "Peter Gray,1 Hill Road,30003,F\n";

    /**
     * The settings always carry MatcherStages.RULE, grouping by Zip and collection numbering from
     * 1; extra is appended after these elements.
     */
    static String settings(String extra) {
        return "<CompositeSettings><Name value=\"NameAndAddress\"/><MatcherSettings>" + MatcherStages.RULE
                + "<GroupBy>Zip</GroupBy><CollectionNumber>1</CollectionNumber>" + extra
                + "</MatcherSettings></CompositeSettings>";
    }

    private List<String> run(String extra) throws Exception {
        // JobID 7 is the default option.
        return run(extra, Collections.singletonMap("JobID", "7"));
    }

    private List<String> run(String extra, Map<String, String> options) throws Exception {
        HostStageContext out = MatcherStages.run(folder.getRoot(), "BatchMatcher", settings(extra), options, PEOPLE);
        // Removing ",null" drops null columns, so MatchRuleName leaves no field unless
        // OutputMatchRuleName is set, giving five fields instead of six.
        return MatcherStages.rows(out.getOutput("0"), "Name", "CollectionNumber", "MatchRecordType", "MatchScore",
                "ExpressMatchIdentified", "MatchRuleName").stream().map(row -> row.replace(",null", "")).collect(Collectors.toList());
    }

    @Test
    public void groupsDuplicatesWithinEachBlock() throws Exception {
        // Collection numbers run on across blocks, 1 then 2, and the 20002 John Smith scores 0
        // because it is never compared with the 10001 John Smith in another block.
        assertEquals(Arrays.asList("John Smith,1,Suspect,,", "Jon Smith,1,Duplicate,96,", "Mary Jones,0,Unique,34,",
                "John Smith,0,Unique,0,", "Jane Brown,2,Suspect,,", "Jane Browne,2,Duplicate,99,",
                "Peter Gray,0,Unique,0,"), run(""));
    }

    @Test
    public void theMatchRuleAndCustomMatchRuleOptionsReplaceTheEmbeddedRule() throws Exception {
        // A one-child rule scoring Name by Soundex alone, with threshold 100.
        String soundexOnName = "{\"type\":\"Parent\",\"name\":\"NameSounds\",\"matchingMethod\":\"ALL_TRUE\","
                + "\"threshold\":100,\"children\":[{\"type\":\"Child\",\"suspectField\":\"Name\",\"threshold\":100,"
                + "\"algorithms\":[{\"name\":\"Soundex\",\"weight\":100}]}]}";
        Map<String, String> options = new HashMap<>();
        // MatchRule and CustomMatchRule are both given; the scores of 100, rather than the 96 and
        // 99 of the embedded rule, show that the Soundex rule made these matches.
        options.put("MatchRule", "Household");
        options.put("CustomMatchRule", soundexOnName);
        List<String> rows = run("", options);
        assertEquals("Jon Smith,1,Duplicate,100,", rows.get(1));
        assertEquals("Jane Browne,2,Duplicate,100,", rows.get(5));

        // Each bad option is tried alone and must raise a StageException whose message names the
        // unknown rule or type.
        for (Map.Entry<String, String> wrong : Arrays.asList(new SimpleEntry<>("MatchRule", "NoSuchRule"),
                new SimpleEntry<>("CustomMatchRule", "{\"type\":\"Sibling\"}"))) {
            try {
                run("", Collections.singletonMap(wrong.getKey(), wrong.getValue()));
                fail(wrong.getValue());
            } catch (StageException e) {
                // (?s) lets .* cross line breaks in a multi-line message.
                assertTrue(e.getMessage(), e.getMessage().matches("(?s).*(NoSuchRule|'Sibling').*"));
            }
        }
    }

    @Test
    public void anEqualExpressKeyMakesAnExpressDuplicate() throws Exception {
        // The Jane rows share Key E, so Jane Browne becomes a duplicate at 100 with
        // ExpressMatchIdentified Yes; Jon Smith's key B differs from A, so it keeps its normal
        // score of 96 and an empty flag.
        List<String> rows = run("<ExpressMatchField>Key</ExpressMatchField><OutputMatchRuleName>True</OutputMatchRuleName>");
        assertEquals("Jane Browne,2,Duplicate,100,Yes,NameAndAddress", rows.get(5));
        assertEquals("Jon Smith,1,Duplicate,96,,NameAndAddress", rows.get(1));
    }

    @Test
    public void slidingWindowComparesAcrossBlocksAndWritesTheAnalysis() throws Exception {
        // A window of 3 compares records across Zip blocks, so the 20002 John Smith now scores 31
        // instead of 0 but stays Unique.
        List<String> rows = run("<SlidingWindowSize>3</SlidingWindowSize><MatchAnalysis>True</MatchAnalysis>");
        assertEquals("John Smith,0,Unique,31,", rows.get(3));
        assertEquals("Jane Browne,2,Duplicate,99,", rows.get(5));
        File bundle = new File(folder.getRoot(), "bundles/IntraflowMatchAnalysisData/IntraflowMatchAnalysisData");
        assertTrue(MatcherStages.read(new File(bundle, "Detailed"))
                .contains("2,2,N/A,1,Duplicate,12 Main Streat,Jon Smith,96"));
        assertTrue(MatcherStages.read(new File(bundle, "Summary")).contains("SLIDING_WINDOW_SIZE\n7,3,"));
        assertTrue(MatcherStages.read(new File(bundle, "SettingXML")).startsWith("<CompositeSettings>"));
        assertTrue(MatcherStages.read(new File(folder.getRoot(), "reports/MATCH_SUMMARY.txt"))
                .contains("COLLECTION_COUNT=2"));

        // A second run writes to the same bundle path with JobID 8; its address contains a comma
        // and is quoted in the input CSV, and the Detailed file must keep the quotes so the field
        // is not split.
        MatcherStages.run(folder.getRoot(), "BatchMatcher", settings("<MatchAnalysis>True</MatchAnalysis>"),
                Collections.singletonMap("JobID", "8"), PEOPLE.replace("12 Main Streat", "\"12 Main Streat, Apt 1\""));
        assertTrue(MatcherStages.read(new File(bundle, "Detailed")).contains(",\"12 Main Streat, Apt 1\",Jon Smith,"));
    }
}
