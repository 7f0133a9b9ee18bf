/*
 * Converts the cross-match rule into a matcher Type tree and runs the non-Drools matcher on it.
 * The test walks the tree to check that every node has its own id and that the converter added a
 * cross-match node. It then checks that records with swapped first and last names still match.
 */
package com.g1.component.datasight.matcher.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.matcher.rulesengine.NonDroolsMatcher;
import com.g1.component.matcher.rulesengine.StageOptions;
import com.g1.component.matcher.rulesengine.Type;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class MatcherSettingsTypeConverterTest {

    /** First and last name, each also matched against the other (cross match). */
    static final String CROSS_MATCH_RULE = "<MatcherSettings><MatcherRuleType><type name=\"Names\" id=\"0\">"
            + "<type name=\"First\" id=\"1\"/><type name=\"Last\" id=\"2\"/></type></MatcherRuleType>"
            + "<MatcherRuleSettings>"
            + "<settings typename=\"Names\" typeid=\"0\" matchingmethod=\"AllTrue\" scoringmethod=\"Average\" missingdata=\"IgnoreBlanks\" threshold=\"0\"/>"
            + "<settings typename=\"First\" typeid=\"1\" threshold=\"100\" weight=\"1\" CrossMatchField=\"Last\"><algorithms><algorithm name=\"ExactMatch\" weight=\"1\"/></algorithms></settings>"
            + "<settings typename=\"Last\" typeid=\"2\" threshold=\"100\" weight=\"1\" CrossMatchField=\"First\"><algorithms><algorithm name=\"Soundex\" weight=\"1\"/></algorithms></settings>"
            + "</MatcherRuleSettings></MatcherSettings>";

    /**
     * Builds one record keyed by the field names the rule compares.
     */
    private static Map<String, String> name(String first, String last) {
        Map<String, String> record = new HashMap<>();
        record.put("First", first);
        record.put("Last", last);
        return record;
    }

    /**
     * Walks the tree depth-first. Set.add returns false for an id already seen, which fails the
     * assertion on the first repeat.
     */
    private static void collectIds(Type type, Set<Integer> ids) {
        assertTrue("id " + type.getID() + " used twice", ids.add(type.getID()));
        for (Type child : type.getChildren()) {
            collectIds(child, ids);
        }
    }

    @Test
    public void crossMatchComparesTheSwappedFieldsUnderIdsOfTheirOwn() throws Exception {
        MatcherSettings settings = (MatcherSettings) UnmarshallUtil.unmarshall(CROSS_MATCH_RULE, MatchRuleConfiguration.class);
        Type root = new MatcherSettingsTypeConverter(null).convert(settings);
        Set<Integer> ids = new HashSet<>();
        collectIds(root, ids);
        // The XML declares three types, yet the converted tree holds seven distinct ids, so the
        // nodes the converter adds get new ids rather than reusing 0, 1 or 2.
        assertEquals(7, ids.size());
        // The converter places the cross-match node first under the root and names it after both
        // fields.
        assertEquals("First-Last (CROSS MATCH)", root.getChildren().get(0).getName());

        NonDroolsMatcher matcher = new NonDroolsMatcher(root, new StageOptions());
        // The names are swapped between the records: Lee/Smith against Smyth/Lee still matches
        // through the cross-match comparison.
        assertTrue(matcher.match(name("Lee", "Smith"), name("Smyth", "Lee")).isMatched());
        // Identical records match as a baseline.
        assertTrue(matcher.match(name("Lee", "Smith"), name("Lee", "Smith")).isMatched());
        // Smith/Leigh fails because neither the straight nor the swapped comparison passes every
        // threshold.
        assertFalse(matcher.match(name("Lee", "Smith"), name("Smith", "Leigh")).isMatched());
    }
}
