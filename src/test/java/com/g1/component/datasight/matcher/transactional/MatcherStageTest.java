/*
 * Runs the transactional matcher stage over two candidate groups, once single-threaded and once
 * multi-threaded, and expects the same rows. It also checks the summary report the stage writes
 * into the temporary folder. The thread mode is switched by writing a runtime properties file
 * under the temporary folder. The shared modules directory property is pointed there, and the
 * wiring's TransactionalMatchRuntimeManager is re-initialised. The order matters: the
 * single-threaded run comes first, and multi-threaded mode is restored in a finally block before
 * the second run.
 */
package com.g1.component.datasight.matcher.transactional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.MatcherStages;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

public class MatcherStageTest {

    /**
     * One wiring is shared by the class, so the runtime manager re-initialised in useThreads is
     * the one every run uses.
     */
    @ClassRule
    public static ExternalResource wiring = MatcherStages.wiring();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Two candidate groups; the first record of each group is the suspect. Group 1 has four
     * records and group 2 has two.
     */
    private static final String GROUPS = "CandidateGroup,Name,Address\n"
            + "1,John Smith,12 Main Street\n"
            + "1,Jon Smith,12 Main Streat\n"
            + "1,Peter Gray,1 Hill Road\n"
            + "1,John Smyth,12 Main Street\n"
            + "2,Mary Jones,4 Elm Road\n"
            + "2,Mary Jonas,9 Oak Avenue\n";

    /**
     * MatchAnalysis is turned on, and the expected rows include the MatchScore, HasDuplicates,
     * MatchGroupSize and DuplicateCount fields that go with it.
     */
    private static final String SETTINGS = "<CompositeSettings><Name value=\"NameAndAddress\"/><MatcherSettings>"
            + MatcherStages.RULE + "<MatchAnalysis>True</MatchAnalysis></MatcherSettings></CompositeSettings>";

    /**
     * Each output record of port 0 is reduced to six fields joined by commas.
     */
    private List<String> run() throws Exception {
        return MatcherStages.rows(MatcherStages.run(folder.getRoot(), "TransactionalMatcher", SETTINGS,
                Collections.<String, String>emptyMap(), GROUPS).getOutput("0"),
                "Name", "MatchRecordType", "MatchScore", "HasDuplicates", "MatchGroupSize", "DuplicateCount");
    }

    /** Switches the shared runtime manager of the wiring to single- or multi-threaded matching. */
    private void useThreads(boolean parallel) throws Exception {
        // The file sits in folder/modules/matcher, so the modules directory set below is
        // folder/modules, the parent of that directory.
        File properties = new File(folder.getRoot(), "modules/matcher/transactionalmatch-runtime.properties");
        properties.getParentFile().mkdirs();
        Files.write(properties.toPath(), ("com.pb.matcher.transactional.parallel=" + parallel).getBytes(StandardCharsets.UTF_8));
        // The previous value is saved so the finally block can restore it or clear it; other tests
        // in the JVM then see the original setting.
        String modules = System.getProperty("g1.server.modules.dir");
        System.setProperty("g1.server.modules.dir", properties.getParentFile().getParent());
        try {
            // init() is called while the property points at the temporary folder, so the manager
            // reads the file just written.
            MatcherStages.WIRING.getBean(TransactionalMatchRuntimeManager.class).init();
        } finally {
            if (modules == null) {
                System.clearProperty("g1.server.modules.dir");
            } else {
                System.setProperty("g1.server.modules.dir", modules);
            }
        }
    }

    @Test
    public void singleAndMultiThreadedMatchEachGroupAlike() throws Exception {
        // Group 1: suspect John Smith has two duplicates, Jon (96) and John Smyth (98), so
        // HasDuplicates is Y, DuplicateCount is 2 and Peter Gray stays Unique at 35. Group 2: Mary
        // Jonas scores 64 and is Unique, so the suspect gets N and 0.
        List<String> expected = new ArrayList<>(Arrays.asList("John Smith,Suspect,,Y,4,2", "Jon Smith,Duplicate,96,D,4,2",
                "John Smyth,Duplicate,98,D,4,2", "Peter Gray,Unique,35,U,4,null", "Mary Jones,Suspect,,N,2,0",
                "Mary Jonas,Unique,64,U,2,null"));
        useThreads(false);
        try {
            assertEquals(expected, run());
        } finally {
            // Multi-threaded mode is restored even if the single-threaded assertion fails, so
            // later runs keep the parallel setting.
            useThreads(true);
        }
        // Multi-threaded, candidates come in the order their matches finish.
        List<String> rows = run();
        // Both lists are sorted before the comparison, because in parallel mode only the set of
        // rows is fixed, not their order.
        Collections.sort(rows);
        Collections.sort(expected);
        assertEquals(expected, rows);
        // Only John Smith's group has duplicates, so the summary counts exactly one suspect with
        // duplicates.
        assertTrue(MatcherStages.read(new File(folder.getRoot(), "reports/TRANS_MATCH_SUMMARY.txt"))
                .contains("TOTAL_NUM_SUSPECTS_W_DUPS=1"));
    }
}
