package com.g1.component.datasight.DuplicatePosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.g1.component.datasight.BestOfBreed.BestOfBreedTest;
import com.g1.dcg.stage.DataMap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class DuplicatePostingTest {

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    @Test
    public void postsTheActionsToEveryRowOfEachGroup() throws Exception {
        // Runs the stage through the shared Best of Breed helper, with the whole CSV as input.
        List<DataMap> out = BestOfBreedTest.run("DuplicatePosting", read("examples/duplicateposting-settings.xml"),
                read("examples/customers.csv"));
        assertEquals(7, out.size());
        // The first four rows are group 1, and each gets the same posted values.
        for (DataMap row : out.subList(0, 4)) {
            assertEquals("1", row.get("CollectionNumber"));
            // The first of the tied phones, and the sum of the balances updated since 2023.
            assertEquals("555-0101", row.get("Phone"));
            assertEquals("31.5", row.get("RecentBalance"));
        }
        // A one-row group passes unchanged.
        assertEquals("555-0200", out.get(4).get("Phone"));
        // Null means the field was never written, not that it was written empty.
        assertNull(out.get(4).get("RecentBalance"));
        // No row of group 3 is recent: only the phone is posted.
        assertEquals("555-0300", out.get(5).get("Phone"));
        assertNull(out.get(5).get("RecentBalance"));
    }
}
