/*
 * Runs the KeyGenerator stage on a two-row CSV with two rules blocks and checks the key each block
 * writes. The first block has no HashGenerationField and writes MatchKey. The second names
 * Phonetic as its output field. The run uses a refusing license, and the wiring is opened and
 * closed inside the test.
 */
package com.g1.component.datasight.keygenerator.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.RefusingLicense;
import com.g1.dcg.stage.DataMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class KeyGeneratorStageTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachRulesBlockWritesItsKeyAndInactiveRulesAreSkipped() throws Exception {
        File input = folder.newFile();
        Files.write(input.toPath(), "Name,PostalCode\nO'Brien Mary,54321\nMary OBrian,54399\n"
                .getBytes(StandardCharsets.UTF_8));
        // First block: noise removal turns "O'Brien Mary" into "OBrien Mary", and 3 characters
        // from Start 2 give "Bri", so Start counts from 1; "Mary OBrian" gives "ary". The
        // PostalCode rule is inactive (N). In the second block, Active "y" counts as active, and
        // sorting words puts Mary first in both names, so both get M616.
        String settings = "<HashGenerationSettings><Rules>"
                + "<Rule><Algorithm value=\"SubString\"/><Field value=\"Name\"/><Start value=\"2\"/>"
                + "<Length value=\"3\"/><Active value=\"Y\"/><RemoveNoiseChars value=\"Y\"/></Rule>"
                + "<Rule><Algorithm value=\"SubString\"/><Field value=\"PostalCode\"/><Active value=\"N\"/></Rule>"
                + "</Rules><Rules><HashGenerationField value=\"Phonetic\"/>"
                + "<Rule><Algorithm value=\"Soundex\"/><Field value=\"Name\"/><Active value=\"y\"/>"
                + "<Sort value=\"Words\"/></Rule></Rules></HashGenerationSettings>";
        List<DataMap> out;
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            out = Main.runStage(wiring, "KeyGenerator", settings, Collections.singletonList(input),
                    new HashMap<String, String>(), new RefusingLicense()).getOutput("0");
        }
        assertEquals(2, out.size());
        assertEquals("Bri", out.get(0).get("MatchKey"));
        assertEquals("M616", out.get(0).get("Phonetic"));
        assertEquals("ary", out.get(1).get("MatchKey"));
        assertEquals("M616", out.get(1).get("Phonetic"));
        // Input fields pass through unchanged, and the setting name HashGenerationField is not
        // added as a field.
        assertEquals("54321", out.get(0).get("PostalCode"));
        assertFalse(out.get(0).containsKey("HashGenerationField"));
    }
}
