/*
 * MinPerfectHash is built from "index,hex key" records. genMPH appends each record's slot as a
 * third field in getRawData, and getDispTableData gives the displacement table. A second instance
 * loaded through initDispTable, with that table written as text, maps a record to the same row and
 * slot. The tests check that 500 distinct keys fill slots 0 to 499 once each, and that a repeated
 * key either shares a slot or raises MphException, depending on genMPH's first flag. They also
 * check convertToHex on text, bytes and null.
 */
package com.pb.spectrum.matching.privatematch.mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MinPerfectHashTest {

    @Test
    public void distinctKeysTakeEverySlotOnceAndTheTableFindsThemAgain() throws Exception {
        String[] records = new String[500];
        for (int i = 0; i < records.length; i++) {
            records[i] = i + "," + MphUtil.convertToHex("user" + i + "@example.com");
        }
        MinPerfectHash built = new MinPerfectHash(records);
        built.genMPH(true, true);
        long[] table = built.getDispTableData();
        String[] lines = new String[table.length];
        for (int i = 0; i < table.length; i++) {
            lines[i] = Long.toString(table[i]);
        }
        MinPerfectHash lookup = new MinPerfectHash();
        lookup.initDispTable(lines);
        Set<String> slots = new HashSet<String>();
        for (int i = 0; i < records.length; i++) {
            String[] raw = built.getRawData()[i].split(",");
            // The lookup returns the whole record with its slot. A different index, "other", with
            // the same key gets the same third field, so only the key decides the slot.
            assertEquals(built.getRawData()[i], lookup.myMapEntriesUsingScheme(records[i]));
            assertEquals(raw[2], lookup.myMapEntriesUsingScheme("other," + raw[1]).split(",")[2]);
            int slot = Integer.parseInt(raw[2]);
            assertTrue(slot >= 0 && slot < records.length);
            slots.add(raw[2]);
        }
        assertEquals(records.length, slots.size());
    }

    @Test
    public void repeatedKeysShareASlotOrFail() throws Exception {
        String[] records = { "1,6161", "2,6262", "3,6161" };
        MinPerfectHash mph = new MinPerfectHash(records);
        mph.genMPH(true, true);
        // Two distinct keys give a table of length 2.
        assertEquals(2, mph.getDispTableData().length);
        assertEquals(mph.getRawData()[0].split(",")[2], mph.getRawData()[2].split(",")[2]);
        try {
            // With the first flag false, the duplicate key raises MphException, and its message
            // names the third record.
            new MinPerfectHash(records).genMPH(false, true);
            throw new AssertionError();
        } catch (MphException e) {
            assertTrue(e.getMessage().contains("3,6161"));
        }
    }

    @Test
    public void textAndItsBytesGiveTheSameHex() {
        String text = "Zoë@example.com";
        // Text is turned into hex through its default-charset bytes, so "Zo" gives 5a 6f, and null
        // gives "".
        assertEquals(MphUtil.convertToHex(text.getBytes(Charset.defaultCharset())), MphUtil.convertToHex(text));
        assertEquals("5a6f", MphUtil.convertToHex("Zo"));
        assertEquals("", MphUtil.convertToHex((String) null));
    }
}
