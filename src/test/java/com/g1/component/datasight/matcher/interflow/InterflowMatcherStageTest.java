/*
 * Runs the InterFlowMatcher stage on a suspect CSV and a candidate CSV grouped by Zip and checks
 * the rows it writes. It also checks the analysis bundle and the summary report written under the
 * test folder. MatcherStages.run points g1.host.dir at the per-test folder, so each test reads the
 * files of its own run.
 */
package com.g1.component.datasight.matcher.interflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.MatcherStages;
import com.g1.dcg.server.HostStageContext;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

public class InterflowMatcherStageTest {

    /**
     * The wiring opens once for the class and closes after its last test.
     */
    @ClassRule
    public static ExternalResource wiring = MatcherStages.wiring();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * There are two suspects, one in zip 10001 and one in zip 20002.
     */
    private static final String SUSPECTS = "Name,Address,Zip\n"
            + "John Smith,12 Main Street,10001\n"
            + "Mary Jones,4 Elm Road,20002\n";

    /**
     * Three candidates share 10001 with John Smith, and one shares 20002 with Mary Jones.
     */
    private static final String CANDIDATES = "Name,Address,Zip\n"
            + "Jon Smith,12 Main Streat,10001\n"
            + "John Smyth,12 Main Street,10001\n"
            + "Peter Gray,1 Hill Road,10001\n"
            + "Mary Jonas,9 Oak Avenue,20002\n";

    /**
     * This builder is package-visible, so the settings test can reuse it. The extra text is placed
     * inside MatcherSettings after the grouping.
     */
    static String settings(String extra) {
        return "<CompositeSettings><Name value=\"NameAndAddress\"/><MatcherSettings>" + MatcherStages.RULE
                + "<GroupBy>Zip</GroupBy><CollectionNumber>1</CollectionNumber>" + extra
                + "</MatcherSettings></CompositeSettings>";
    }

    /**
     * The rows come from output port "0" and are reduced to six fields, joined by commas.
     */
    private List<String> run(String extra) throws Exception {
        HostStageContext out = MatcherStages.run(folder.getRoot(), "InterFlowMatcher", settings(extra),
                Collections.<String, String>emptyMap(), SUSPECTS, CANDIDATES);
        return MatcherStages.rows(out.getOutput("0"), "Name", "InterflowSourceType", "CollectionNumber",
                "MatchRecordType", "MatchScore", "HasDuplicates");
    }

    @Test
    public void matchesEachSuspectWithTheCandidatesOfItsGroup() throws Exception {
        // Jon Smith (96) and John Smyth (98) pass the rule and come before their suspect, which
        // has an empty score. Mary Jones has no passing candidate and is Unique in collection 0.
        // Unique candidates are left out by default.
        assertEquals(Arrays.asList("Jon Smith,port1,1,Duplicate,96,D", "John Smyth,port1,1,Duplicate,98,D",
                "John Smith,port0,1,Suspect,,Y", "Mary Jones,port0,0,Unique,0,N"), run(""));
    }

    @Test
    public void writesUniqueCandidatesOnlyWhenAskedAndTheAnalysis() throws Exception {
        // With OutputUniqueCandidates on, candidates that miss the rule appear as Unique with flag
        // U and their score.
        List<String> rows = run("<OutputUniqueCandidates>True</OutputUniqueCandidates><MatchAnalysis>True</MatchAnalysis>");
        assertEquals("Peter Gray,port1,0,Unique,35,U", rows.get(2));
        assertEquals("Mary Jonas,port1,0,Unique,64,U", rows.get(4));
        // The match analysis writes its files into a bundle folder under the host folder.
        File bundle = new File(folder.getRoot(), "bundles/InterflowMatchAnalysisData/InterflowMatchAnalysisData");
        // The Detailed line carries the Jon Smith match with its street, name, score 96 and flag
        // D.
        assertTrue(MatcherStages.read(new File(bundle, "Detailed")).contains("\n4,2,1,10001,2,Duplicate,12 Main Streat,Jon Smith,96,D"));
        assertTrue(MatcherStages.read(new File(bundle, "SettingXML")).contains("<OutputUniqueCandidates>True"));
        assertTrue(MatcherStages.read(new File(folder.getRoot(), "reports/INTERFLOW_MATCH_SUMMARY.txt"))
                .contains("TOTAL_NUM_SUSPECTS_W_DUPS=1"));
    }

    /**
     * Adding a Peter Gray suspect in 10001 gives it a match with the identical Peter Gray
     * candidate.
     */
    @Test
    public void averagesTheScoresPerCollection() throws Exception {
        // two collections in one group: 96 and 98 (97), and 100
        MatcherStages.run(folder.getRoot(), "InterFlowMatcher", settings(""), Collections.<String, String>emptyMap(),
                SUSPECTS.replace("Mary", "Peter Gray,1 Hill Road,10001\nMary"), CANDIDATES);
        // The per-collection averages 97 and 100 give (97 + 100) / 2 = 98.5.
        assertTrue(MatcherStages.read(new File(folder.getRoot(), "reports/INTERFLOW_MATCH_SUMMARY.txt"))
                .contains("AVG_SCORE_PER_COLLECTIONS=98.5"));
    }
}
