/*
 * Sends two preview records and a three-rule match key to the preview service and checks the
 * generated key added to each record. The records are returned with their input fields, and the
 * key is stored under GeneratedMatchKey.
 */
package com.g1.component.datasight.matcher.matchkey.runtime;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Main;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchKeyPreviewJAXRSServiceTest {

    @Test
    public void recordsComeBackWithTheirGeneratedKey() {
        // The list is declared outside the try block so the assertions run after the wiring has
        // closed.
        List<Map<String, String>> records;
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            // The rules are, in order: a 3-character substring of Name from position 2, NYSIIS on
            // Name with words sorted and noise removed, and all of Zip.
            records = wiring.getBean(MatchKeyPreviewJAXRSService.class).generateMatchKeys("{\"matchKey\":{\"rules\":["
                    + "{\"algorithm\":\"SubString\",\"field\":\"Name\",\"startPosition\":2,\"length\":3},"
                    + "{\"algorithm\":\"NYSIIS\",\"field\":\"Name\",\"sortInput\":\"Words\",\"removeNoiseCharacters\":true},"
                    + "{\"algorithm\":\"SubString\",\"field\":\"Zip\"}]},"
                    + "\"previewRecords\":[{\"Name\":\"Smith John\",\"Zip\":\"12345\"},{\"Name\":\"Jo\"}]}");
        }
        // The key begins with "mit", which is characters 2 to 4 of "Smith John".
        assertEquals("mitJ1", records.get(0).get("GeneratedMatchKey"));
        assertEquals("12345", records.get(0).get("Zip"));
        // The second record has no Zip, and the substring from position 2 of "Jo" is just "o",
        // running past the end of the value without error.
        assertEquals("oJ", records.get(1).get("GeneratedMatchKey"));
    }
}
