/*
 * Tests the key generator that KeyGeneratorFactoryImpl builds by passing one-field records through
 * it. Each case builds element specs, generates a key into the Key field and compares the text.
 * Together the cases pin down substring bounds, sorting before noise removal, the joining of
 * several elements including phonetic ones, and the messages for unknown types.
 */
package com.g1.cdq.keygenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class KeyGeneratorFactoryImplTest {

    private static KeyElementSpec spec(String type, String field, String start, int length, String sort,
            boolean removeNoise) {
        KeyElementSpec spec = new KeyElementSpec();
        spec.setElementType(type);
        spec.setSourceField(field);
        spec.setStart(start);
        spec.setLength(length);
        spec.setSortType(sort);
        spec.setIsRemoveNoise(removeNoise);
        return spec;
    }

    /**
     * Wraps the specs in a config that writes to Key, puts the value in field F of a fresh map and
     * returns what generateKey left in Key.
     */
    private static String key(String value, KeyElementSpec... specs) {
        KeyGeneratorConfig config = new KeyGeneratorConfig();
        config.setDestinationFieldName("Key");
        for (KeyElementSpec spec : specs) {
            config.addElementSpec(spec);
        }
        Map<String, String> record = new HashMap<>();
        record.put("F", value);
        KeyGeneratorFactoryImpl.INSTANCE.createKeyGenerator(config).generateKey(record);
        return record.get("Key");
    }

    @Test
    public void subStringTakesLengthCharactersFromTheZeroBasedStart() {
        assertEquals("cde", key("abcdefg", spec("SubString", "F", "2", 3, null, false)));
        // Start 5 with length 3 on seven characters stops at the end and gives fg, not an error. A
        // start past the end gives an empty key.
        assertEquals("fg", key("abcdefg", spec("SubString", "F", "5", 3, null, false)));
        assertEquals("", key("abc", spec("SubString", "F", "9", 3, null, false)));
        // A null start with length 0 keeps the whole value.
        assertEquals("abcdefg", key("abcdefg", spec("SubString", "F", null, 0, null, false)));
    }

    @Test
    public void inputIsSortedThenCleanedOfNoiseBeforeTheElementType() {
        // Sorting words gives Mary then O'Brien, and removing noise then drops the apostrophe, the
        // comma and the space, leaving MaryOBrien.
        assertEquals("MaryOBrien", key("O'Brien, Mary", spec("SubString", "F", "0", 0, "Words", true)));
        // Sorting characters orders c-b a as space, hyphen, a, b, c; noise removal then leaves
        // abc.
        assertEquals("abc", key("c-b a", spec("SubString", "F", "0", 0, "Characters", true)));
        assertEquals("c-b a", key("c-b a", spec("SubString", "F", "0", 0, "None", false)));
    }

    @Test
    public void elementsAreConcatenatedAndPhoneticTypesUseCommonsCodec() {
        // Soundex gives R163 and Metaphone gives RBRT; the element keys are joined with nothing
        // between them.
        assertEquals("R163RBRT", key("Robert", spec("Soundex", "F", null, 0, null, false),
                spec("Metaphone", "F", null, 4, null, false)));
        assertEquals("RPRT", key("Robert", spec("DoubleMetaphone", "F", null, 0, null, false)));
        // A null value and a field absent from the record both add nothing, so the key is empty
        // rather than missing.
        assertEquals("", key(null, spec("Soundex", "F", null, 0, null, false),
                spec("SubString", "Missing", "0", 2, null, false)));
    }

    @Test
    public void unknownElementOrSortTypeIsRefused() {
        try {
            // Type names are matched with case: Substring is refused where SubString is accepted.
            key("x", spec("Substring", "F", "0", 1, null, false));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown key element type: Substring", e.getMessage());
        }
        try {
            key("x", spec("SubString", "F", "0", 1, "Backwards", false));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Unknown sort type: Backwards", e.getMessage());
        }
    }
}
