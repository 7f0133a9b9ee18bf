/*
 * Scores how alike two field values are, from 0 to 100. compare normalizes both values (null to
 * "", trimmed, upper-cased in Locale.ROOT) and then calls the constant's own score, so no score
 * method sees a null or padded string. forName resolves a constant from either its XML or its
 * model name. The phonetic constants share sameCode, which checks whether both values get the same
 * non-empty code.
 */
package com.g1.component.matcher.rulesengine.algorithms;

import com.g1.cdq.common.algorithm.MatchAlgorithm;

import org.apache.commons.codec.StringEncoder;
import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Nysiis;
import org.apache.commons.codec.language.Soundex;
import org.apache.commons.text.similarity.JaroWinklerSimilarity;
import org.apache.commons.text.similarity.LevenshteinDistance;

import java.util.Locale;

/**
 * The match algorithms, each under the name the rule XML uses and the name the rule model uses.
 * Values are compared trimmed and in upper case; a missing value counts as empty.
 */
public enum StringMatchAlgorithm implements MatchAlgorithm {
    EXACT_MATCH("ExactMatch", "Exact Match") {
        @Override
        double score(String value1, String value2) {
            // Comparison happens after normalizing, so " smith" and "SMITH" score 100.
            return value1.equals(value2) ? 100 : 0;
        }
    },
    EDIT_DISTANCE("EditDistance", "Edit Distance") {
        @Override
        double score(String value1, String value2) {
            // Edit distance is scaled by the longer value: "SMITH" against "SMYTH" has length 5
            // and distance 1, so the score is 100 * (5 - 1) / 5 = 80. The score cannot go below 0
            // because the distance never exceeds the longer length.
            int length = Math.max(value1.length(), value2.length());
            // Two empty values count as identical, and this check also keeps the division from
            // dividing by zero.
            if (length == 0) {
                return 100;
            }
            return 100.0 * (length - LevenshteinDistance.getDefaultInstance().apply(value1, value2)) / length;
        }
    },
    JARO_WINKLER("JaroWinklerDistance", "Jaro-Winkler Distance") {
        @Override
        double score(String value1, String value2) {
            // The similarity runs from 0 to 1, so it is scaled to the 0-100 range used by the
            // other algorithms.
            return 100.0 * new JaroWinklerSimilarity().apply(value1, value2);
        }
    },
    SOUNDEX("Soundex", "Soundex") {
        @Override
        double score(String value1, String value2) {
            return sameCode(new Soundex(), value1, value2);
        }
    },
    METAPHONE("Metaphone", "Metaphone") {
        @Override
        double score(String value1, String value2) {
            return sameCode(new Metaphone(), value1, value2);
        }
    },
    DOUBLE_METAPHONE("DoubleMetaphone", "Double Metaphone") {
        @Override
        double score(String value1, String value2) {
            // With two arguments the library compares only the primary codes, and the result is
            // all or nothing.
            return new DoubleMetaphone().isDoubleMetaphoneEqual(value1, value2) ? 100 : 0;
        }
    },
    NYSIIS("NYSIIS", "NYSIIS") {
        @Override
        double score(String value1, String value2) {
            return sameCode(new Nysiis(), value1, value2);
        }
    };

    private final String xmlName;
    private final String modelName;

    StringMatchAlgorithm(String xmlName, String modelName) {
        this.xmlName = xmlName;
        this.modelName = modelName;
    }

    /**
     * @return the name in the rule XML
     */
    public String getXmlName() {
        return xmlName;
    }

    /**
     * @return the name in the rule model
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * @return the algorithm under either of its names, ignoring case, or null
     */
    public static StringMatchAlgorithm forName(String name) {
        for (StringMatchAlgorithm algorithm : values()) {
            // Constants are checked in declaration order and the first hit wins. A null name
            // matches nothing, so the result is null.
            if (algorithm.xmlName.equalsIgnoreCase(name) || algorithm.modelName.equalsIgnoreCase(name)) {
                return algorithm;
            }
        }
        return null;
    }

    @Override
    public double compare(String value1, String value2) {
        return score(normalize(value1), normalize(value2));
    }

    abstract double score(String value1, String value2);

    private static String normalize(String value) {
        // Locale.ROOT keeps upper-casing independent of the machine's default locale.
        return value == null ? "" : value.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Values with the same phonetic code score 100; values with no code (no letters) score 0.
     */
    private static double sameCode(StringEncoder encoder, String value1, String value2) {
        try {
            String code1 = encoder.encode(value1);
            // The empty-code check stops two values without letters, which both encode to "", from
            // scoring 100.
            return code1 != null && !code1.isEmpty() && code1.equals(encoder.encode(value2)) ? 100 : 0;
        } catch (org.apache.commons.codec.EncoderException | IllegalArgumentException e) {
            // A value the encoder rejects counts as no match instead of failing the comparison.
            return 0;
        }
    }
}
