package com.g1.component.datasight.matcher;

import com.g1.dcg.server.HostStageContext;
import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Runs the matcher stages through the wiring and Main.runStage, behind a test-owned accepting
 * licence, with their host files under a folder of the test.
 */
public final class MatcherStages {
    public static ClassPathXmlApplicationContext WIRING;

    /** A rule on Name (Jaro-Winkler, 85) and Address (edit distance, 80) under a parent at 80. */
    public static final String RULE = "<MatcherRuleType><type name=\"NameAndAddress\" id=\"0\">"
            + "<type name=\"Name\" id=\"1\"/><type name=\"Address\" id=\"2\"/></type></MatcherRuleType>"
            + "<MatcherRuleSettings>"
            + "<settings typename=\"NameAndAddress\" typeid=\"0\" matchingmethod=\"AllTrue\" scoringmethod=\"WeightedAverage\" threshold=\"80\" weight=\"0\"/>"
            + "<settings typename=\"Name\" typeid=\"1\" threshold=\"85\" weight=\"60\"><algorithms><algorithm name=\"JaroWinklerDistance\" weight=\"100\"/></algorithms></settings>"
            + "<settings typename=\"Address\" typeid=\"2\" threshold=\"80\" weight=\"40\"><algorithms><algorithm name=\"EditDistance\" weight=\"100\"/></algorithms></settings>"
            + "</MatcherRuleSettings>";

    private MatcherStages() {
    }

    /**
     * @return a class rule that opens the wiring before a test class and closes it after
     */
    public static ExternalResource wiring() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // One context per test class, so beans and their state carry over between the
                // tests of that class.
                WIRING = new ClassPathXmlApplicationContext(Main.WIRING);
            }

            @Override
            protected void after() {
                WIRING.close();
            }
        };
    }

    /**
     * Runs the named stage over the given csv texts and returns the host context holding its
     * outputs.
     */
    public static HostStageContext run(File folder, String stage, String settings, Map<String, String> options,
            String... csvs) throws Exception {
        // The host directory is a JVM-wide system property, so each run points it at its own
        // folder, and the last run's folder wins.
        System.setProperty("g1.host.dir", folder.getPath());
        return StageRuns.run(WIRING, folder, stage, settings, options, csvs);
    }

    /**
     * @return "Name:field1=value1,field2=value2" of each row, for the given fields
     */
    public static List<String> rows(List<DataMap> rows, String... fields) {
        List<String> result = new ArrayList<>();
        for (DataMap row : rows) {
            StringBuilder line = new StringBuilder();
            for (String field : fields) {
                // Writes the values only, comma-separated, e.g. "Jon Smith,1,Duplicate,96". A null
                // value shows as "null".
                line.append(line.length() == 0 ? "" : ",").append(row.get(field));
            }
            result.add(line.toString());
        }
        return result;
    }

    public static String read(File file) throws IOException {
        // Reads the whole file as UTF-8, for checks on the contents of reports and bundles.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
