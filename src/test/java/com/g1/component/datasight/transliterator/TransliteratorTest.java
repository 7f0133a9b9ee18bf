/*
 * Runs the Transliterator stage through Main.runStage under a RefusingLicense, writing each CSV to
 * a fresh temporary file and reading output port 0. The settings name a default transliterator ID,
 * the input fields to convert (Name and City) and the accent-removal flag, and a record's
 * TransliteratorID column overrides that default. The tests cover conversion, accent removal, a
 * failure confined to one record, and failures that end the whole run.
 */
package com.g1.component.datasight.transliterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.RefusingLicense;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TransliteratorTest {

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

    private static List<DataMap> run(String defaultId, boolean removeAccents, String csv) throws Exception {
        // A new file per run keeps the inputs of different tests apart in the shared class folder.
        File input = folder.newFile();
        Files.write(input.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        // The field list is "Name, City" with a space after the comma; any column not listed, such
        // as Other, keeps its text.
        String settings = "<settings><property key=\"DefaultTransliteratorID\">" + defaultId + "</property>"
                + "<property key=\"TransliterateInputFields\">Name, City</property>"
                + "<property key=\"removeAccentMarksFlag\">" + removeAccents + "</property></settings>";
        return Main.runStage(wiring, "Transliterator", settings, Collections.singletonList(input),
                new HashMap<String, String>(), new RefusingLicense()).getOutput("0");
    }

    @Test
    public void transliteratesTheListedFieldsToLatin() throws Exception {
        List<DataMap> out = run("Any-Latin", false, "Name,City,Other\nМосква,Αθήνα,Москва\n");
        assertEquals("Moskva", out.get(0).get("Name"));
        // With the flag off the accent stays, as in "Athḗna"; the next test expects "Athena" with
        // the flag on.
        assertEquals("Athḗna", out.get(0).get("City"));
        assertEquals("Москва", out.get(0).get("Other"));
        // A successful record carries no Status field at all.
        assertNull(out.get(0).get("Status"));
    }

    @Test
    public void removesAccentsWhenTheFlagIsOn() throws Exception {
        List<DataMap> out = run("Any-Latin", true, "Name,City\nГорбачёв,Αθήνα\n");
        assertEquals("Gorbacev", out.get(0).get("Name"));
        assertEquals("Athena", out.get(0).get("City"));
    }

    @Test
    public void recordIdOverridesTheDefaultAndAnUnknownIdFailsOnlyItsRecord() throws Exception {
        // Row one converts Latin to Cyrillic through its own ID. Row two names an unknown ID, so
        // only that record gets Status "F" with code InvalidID and keeps its Name. Row three's
        // blank ID falls back to the Any-Latin default.
        List<DataMap> out = run("Any-Latin", false,
                "Name,City,TransliteratorID\nMoskva,Roma,Latin-Cyrillic\nМосква,Αθήνα,No-Such-Id\nМосква,Αθήνα,\n");
        assertEquals("Москва", out.get(0).get("Name"));
        assertEquals("Москва", out.get(1).get("Name"));
        assertEquals("F", out.get(1).get("Status"));
        assertEquals("InvalidID", out.get(1).get("Status.Code"));
        assertEquals("Moskva", out.get(2).get("Name"));
    }

    @Test
    public void blankDefaultIdOrBadSettingsEndTheRun() throws Exception {
        try {
            // A space-only default ID fails the whole run with a StageException, not a per-record
            // status.
            run(" ", false, "Name,City\nМосква,Αθήνα\n");
            fail();
        } catch (StageException e) {
            assertTrue(e.getMessage().contains("Fail to obtain default transliterator ID"));
        }
        try {
            // "<settings>" is unclosed XML, so the run fails on its settings, before any input is
            // read; no input files are given.
            Main.runStage(wiring, "Transliterator", "<settings>", Collections.<File>emptyList(),
                    new HashMap<String, String>(), new RefusingLicense());
            fail();
        } catch (StageException e) {
            assertTrue(e.getMessage().startsWith("Invalid settings"));
        }
    }
}
