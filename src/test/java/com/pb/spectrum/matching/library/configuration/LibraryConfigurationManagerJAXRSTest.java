/*
 * Drives the REST front of LibraryConfigurationManager over HTTP through ServedWiring. One wiring
 * and one served instance are shared by the class: serve builds them, and stop closes them in
 * reverse order. Entry and change uploads are sent as 4-byte little-endian lengths, each followed
 * by UTF-8 bytes, while GET answers carry big-endian lengths. call returns bodies as ISO-8859-1
 * text, one char per byte, so bigEndian and text can turn them back into the exact bytes. The
 * single test walks tables through creation, listing, filling, paging, changes, deletion and a
 * failed upload.
 */
package com.pb.spectrum.matching.library.configuration;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.ServedWiring;
import com.pb.spectrum.matching.library.LibraryTestWiring;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class LibraryConfigurationManagerJAXRSTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassPathXmlApplicationContext wiring;
    private static ServedWiring served;

    @BeforeClass
    public static void serve() throws Exception {
        wiring = LibraryTestWiring.load(folder.getRoot());
        // The license factory is swapped before serving, so the manager's license check accepts
        // every call made over HTTP.
        wiring.getBean(LibraryConfigurationManager.class).setLicenseFactory(new AcceptingLicense());
        served = new ServedWiring(wiring);
    }

    @AfterClass
    public static void stop() {
        served.close();
        wiring.close();
    }

    /** @return the status, then the body as ISO-8859-1 text (one char a byte) */
    private static String[] call(String method, String path, byte[] body) throws Exception {
        // The Content-Type header is only sent with a body, so GET and DELETE go out without one.
        ServedWiring.Answer answer = served.call(method, "/rest/LibraryConfigurationManager" + path, body,
                "Content-Type", body == null ? null : "application/octet-stream");
        return new String[] {String.valueOf(answer.status), new String(answer.body, StandardCharsets.ISO_8859_1)};
    }

    /** Little-endian length-prefixed strings, as the POST bodies take them. */
    private static byte[] littleEndian(String... strings) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String s : strings) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            // For example, "foo" becomes the bytes 03 00 00 00 followed by 66 6f 6f.
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array(), 0, 4);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** Reads the big-endian length-prefixed strings of a GET answer. */
    private static List<String> bigEndian(String body) throws Exception {
        // readInt is big-endian, so 00 00 00 03 is read as a length of 3. The loop stops when no
        // bytes remain.
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1)));
        List<String> strings = new ArrayList<String>();
        while (in.available() > 0) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            strings.add(new String(bytes, StandardCharsets.UTF_8));
        }
        return strings;
    }

    private static String text(String s) {
        // Turns the byte-per-char text back into bytes and decodes them as UTF-8, so a two-byte é
        // prints as é again.
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    @Test
    public void createsFillsReadsChangesExportsAndDeletesTables() throws Exception {
        // The first line is the header "name|library type"; key=value lines follow. The answer for
        // this table comes back as the header with an added "|", then the entries sorted by key,
        // with no trailing newline.
        byte[] mine = "Mine|Standardization\nfoo=bar\nbaz=qux\n".getBytes(StandardCharsets.UTF_8);
        assertEquals("200", call("POST", "/table", mine)[0]);
        // A third header field names a base table. The change listing below shows base values AVE
        // and ST taken from it.
        byte[] streets = "Streets|Standardization|StreetSuffixes\nAlley=ALY\n".getBytes(StandardCharsets.UTF_8);
        assertEquals("200", call("POST", "/table", streets)[0]);
        assertEquals("[\"Mine\",\"Streets\"]", call("GET", "/table/Standardization", null)[1]);
        assertEquals("Mine|Standardization|\nbaz=qux\nfoo=bar", text(call("GET", "/table/Standardization/Mine", null)[1]));

        // without force an existing key keeps its value
        assertEquals("204", call("POST", "/Entries/Standardization/Mine",
                littleEndian("foo", "other", "fop", "é", "zed", "z"))[0]);
        // foo keeps bar because the upload was not forced, while fop and zed are added. Entries
        // come back as flat key, value strings in key order.
        List<String> all = bigEndian(call("GET", "/Entries/Standardization/Mine", null)[1]);
        assertEquals("[baz, qux, foo, bar, fop, é, zed, z]", all.toString());
        // startsWith=fo matches foo and fop; startFrom=1 skips the first match, leaving fop.
        assertEquals("[fop, é]", bigEndian(call("GET", "/Entries/Standardization/Mine?startsWith=fo&startFrom=1", null)[1]).toString());
        // offset=1 skips baz, and numEntries=2 takes foo and fop.
        assertEquals("[foo, bar, fop, é]", bigEndian(call("GET", "/Entries/Standardization/Mine?offset=1&numEntries=2", null)[1]).toString());
        // jumpToStartsWith=foo starts at foo, and offset=1 moves one further. With no count, every
        // entry from fop to the end follows.
        assertEquals("[fop, é, zed, z]", bigEndian(call("GET", "/Entries/Standardization/Mine?jumpToStartsWith=foo&offset=1", null)[1]).toString());

        // "+" removes, "*" puts; the changes list each key with its value and the base value
        assertEquals("204", call("POST", "/Changes/Standardization/Streets",
                littleEndian("+", "Avenue", "*", "Street", "STR", "+", "Alley"))[0]);
        // Each change is a triple of key, current value and base value. Removed Avenue has an
        // empty value against base AVE, and Street was put as STR over base ST.
        assertEquals("[Avenue, , AVE, Street, STR, ST]",
                bigEndian(call("GET", "/Changes/Standardization/Streets", null)[1]).toString());
        // The runtime library sees the change without a refresh, and the lower-case key "street"
        // still finds STR.
        assertEquals("STR", wiring.getBean(LibraryRuntimeManager.class).getLibrary("Standardization").lookup("Streets", "street"));

        assertEquals("200", call("DELETE", "/table/Standardization/Mine", null)[0]);
        // Deleting a table that is already gone answers 404.
        assertEquals("404", call("DELETE", "/table/Standardization/Mine", null)[0]);

        // a bad line rejects every line (the new table stays, empty)
        assertEquals("500", call("POST", "/table", "Bad|Standardization\nok=1\nnot a pair\n".getBytes(StandardCharsets.UTF_8))[0]);
        // The upload fails as a whole, yet the table Bad is still listed and has no entries.
        assertEquals("[\"Bad\",\"Streets\"]", call("GET", "/table/Standardization", null)[1]);
        assertEquals("[]", bigEndian(call("GET", "/Entries/Standardization/Bad", null)[1]).toString());
    }
}
