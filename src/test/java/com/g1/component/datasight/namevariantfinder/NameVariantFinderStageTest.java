/*
 * Runs the name variant finder stage and checks which variants it writes after each suspect.
 * Last-name mode uses the default field names. First-name mode uses custom field names and filters
 * the variants by each suspect's own gender and culture. The wiring is loaded once for the class.
 */
package com.g1.component.datasight.namevariantfinder;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.StageRuns;
import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class NameVariantFinderStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;

    @BeforeClass
    public static void loadWiring() {
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
    }

    @AfterClass
    public static void closeWiring() {
        wiring.close();
    }

    /** Each output record as "group type name gender culture" over the given fields. */
    private static List<String> run(String settings, String csv, String name, String gender, String culture)
            throws Exception {
        // The stage's port 0 records are turned into strings in output order, so the assertions
        // check both content and sequence.
        List<String> rows = new ArrayList<String>();
        for (DataMap record : StageRuns.run(wiring, folder.getRoot(), "NameVariantFinderStage", settings, null, csv)
                .getOutput("0")) {
            // Absent fields print as "null" and empty ones as nothing, which gives rows such as "2
            // Suspect Robert  ".
            rows.add(record.get("CandidateGroup") + " " + record.get("TransactionRecordType") + " "
                    + record.get(name) + " " + record.get(gender) + " " + record.get(culture));
        }
        return rows;
    }

    @Test
    public void eachSuspectIsFollowedByItsLastNameVariants() throws Exception {
        // Smyth gets the candidate Smith (gender U, culture en). Nobody has no variant but is
        // still written as suspect of group 2. The suspects show null because the input has no
        // gender or ethnicity columns.
        assertEquals(Arrays.asList("1 Suspect Smyth null null", "1 Candidate Smith U en",
                "2 Suspect Nobody null null"),
                run("<settings><name-variances mode=\"L\"/></settings>", "LastName\nSmyth\nNobody\n",
                        "LastName", "GenderCode", "Ethnicity"));
    }

    @Test
    public void firstNameVariantsAreFilteredByEachSuspectsOwnGenderAndCultureFields() throws Exception {
        // Chris (F, en) gets only the female variant Christine. Robert has blank gender and
        // culture, so male variants from several cultures come back: Bob, Rob and Roberto (es).
        assertEquals(Arrays.asList("1 Suspect Chris F en", "1 Candidate Christine F en",
                "2 Suspect Robert  ", "2 Candidate Bob M en", "2 Candidate Rob M en", "2 Candidate Roberto M es"),
                run("<settings><name-variances mode=\"F\" NameField=\"Given\" GenderField=\"Sex\" CultureField=\"Culture\""
                        + " UseRomanized=\"true\"/></settings>", "Given,Sex,Culture\nChris,F,en\nRobert,,\n",
                        "Given", "Sex", "Culture"));
    }
}
