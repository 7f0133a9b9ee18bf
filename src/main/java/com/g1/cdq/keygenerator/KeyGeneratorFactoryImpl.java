/*
 * Turns a key configuration into a reusable generator. Each spec's settings are read and checked
 * once, when the generator is created, and become one string function per element. The returned
 * lambda then passes each record's source values through those functions and writes the joined
 * result to the destination field. The singleton holds no mutable state; its only shared member is
 * the compiled noise pattern.
 */
package com.g1.cdq.keygenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Pattern;

import org.apache.commons.codec.language.ColognePhonetic;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;
import org.apache.commons.codec.language.Soundex;

/**
 * Builds a key as the concatenation of its elements. Each element reads its source field (a missing
 * value reads as empty), sorts it (sort type None, Characters or Words), strips the noise
 * characters (all but letters and digits) when asked, applies its element type and keeps at most
 * length characters. The element types: SubString (from the 0-based start), Alpha, Numeric,
 * Consonant, and the phonetic codes Soundex, Metaphone, DoubleMetaphone, NYSIIS and Koeln.
 */
public enum KeyGeneratorFactoryImpl implements KeyGeneratorFactory {
    INSTANCE;

    /**
     * Matches one character that is neither a Unicode letter nor a Unicode digit, such as a space,
     * a hyphen or punctuation.
     */
    private static final Pattern NOISE = Pattern.compile("[^\\p{L}\\p{N}]");

    @Override
    public KeyGenerator createKeyGenerator(KeyGeneratorConfig config) {
        String destination = config.getDestinationFieldName();
        // These are parallel lists: index i holds the source field and the function of the i-th
        // spec, so the key keeps the spec order.
        List<String> fields = new ArrayList<>();
        List<UnaryOperator<String>> elements = new ArrayList<>();
        for (KeyElementSpec spec : config.getElementSpecs()) {
            fields.add(spec.getSourceField());
            elements.add(element(spec));
        }
        return record -> {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < elements.size(); i++) {
                // A missing or null field value reads as an empty string, so every element gets a
                // non-null input.
                key.append(elements.get(i).apply(Objects.toString(record.get(fields.get(i)), "")));
            }
            record.put(destination, key.toString());
        };
    }

    private static UnaryOperator<String> element(KeyElementSpec spec) {
        // An unknown sort type or element type throws here, when the generator is built, rather
        // than on the first record.
        UnaryOperator<String> sort = sort(spec.getSortType());
        UnaryOperator<String> type = type(spec.getElementType(), spec.getStart(), spec.getLength());
        boolean removeNoise = spec.isRemoveNoise();
        int length = spec.getLength();
        // The steps run in the order sort, noise removal, type, truncation. For example, value "b
        // a-c" sorted by Characters gives " -abc", noise removal gives "abc", and length 2 gives
        // "ab".
        return value -> {
            String element = sort.apply(value);
            if (removeNoise) {
                element = NOISE.matcher(element).replaceAll("");
            }
            // A null from an encoder becomes an empty string.
            element = Objects.toString(type.apply(element), "");
            return length > 0 && element.length() > length ? element.substring(0, length) : element;
        };
    }

    private static UnaryOperator<String> sort(String sortType) {
        if (sortType == null || sortType.equals("None")) {
            return value -> value;
        } else if (sortType.equals("Characters")) {
            return value -> {
                char[] chars = value.toCharArray();
                Arrays.sort(chars);
                return new String(chars);
            };
        } else if (sortType.equals("Words")) {
            return value -> {
                // Words are split on runs of whitespace, sorted by String's natural order
                // (uppercase before lowercase) and joined again with single spaces, so "smith
                // john" becomes "john smith".
                String[] words = value.trim().split("\\s+");
                Arrays.sort(words);
                return String.join(" ", words);
            };
        }
        throw new IllegalArgumentException("Unknown sort type: " + sortType);
    }

    private static UnaryOperator<String> type(String elementType, String start, int length) {
        switch (String.valueOf(elementType)) {
            case "SubString":
                // A blank start means 0, a negative start is clamped to 0, and a non-numeric start
                // throws NumberFormatException at creation. A start past the end yields "", as
                // start "3" does on "ABC".
                int from = start == null || start.trim().isEmpty() ? 0 : Math.max(0, Integer.parseInt(start.trim()));
                return value -> value.substring(Math.min(from, value.length()));
            case "Alpha":
                return value -> value.replaceAll("[^\\p{L}]", "");
            case "Numeric":
                return value -> value.replaceAll("[^\\p{N}]", "");
            case "Consonant":
                // Only ASCII vowels are removed; other letters, digits and symbols stay.
                return value -> value.replaceAll("[AEIOUaeiou]", "");
            case "Soundex":
                return new Soundex()::encode;
            case "Metaphone":
                Metaphone metaphone = new Metaphone();
                // With a positive length the encoder itself cuts the code to that length, so the
                // later truncation changes nothing.
                if (length > 0) {
                    metaphone.setMaxCodeLen(length);
                }
                return metaphone::encode;
            case "DoubleMetaphone":
                DoubleMetaphone doubleMetaphone = new DoubleMetaphone();
                if (length > 0) {
                    doubleMetaphone.setMaxCodeLen(length);
                }
                return doubleMetaphone::encode;
            case "NYSIIS":
                // Non-strict NYSIIS, so codes are not cut to six characters.
                return new Nysiis(false)::encode;
            case "Koeln":
                return new ColognePhonetic()::encode;
            default:
                throw new IllegalArgumentException("Unknown key element type: " + elementType);
        }
    }
}
