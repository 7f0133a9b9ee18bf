/*
 * Builds a NonDroolsMatcher from a JSON match rule, a parent over exact-match children for Name
 * and City. The tests check how the matching method, the threshold, the missing-data method and
 * matchWhenNotTrue decide the result, and which events each listener receives. matcher converts
 * the JSON through MatchRuleFactory and MatchRuleTypeConverter. result always matches the suspect
 * "Ann Lee"/"Leeds" against a candidate and renders "matched,score".
 */
package com.g1.component.matcher.rulesengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.g1.component.matcher.AlgorithmExecutedEvent;
import com.g1.component.matcher.MatchFinishedEvent;
import com.g1.component.matcher.MatchResult;
import com.g1.component.matcher.MatcherEvent;
import com.g1.component.matcher.MatcherListener;
import com.g1.component.matcher.RuleExecutedEvent;
import com.g1.component.matcher.matchrule.MatchRuleFactory;
import com.g1.component.matcher.matchrule.MatchRuleTypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class NonDroolsMatcherTest {

    /** A parent over exact matches of Name and City, each of weight 1. */
    private static NonDroolsMatcher matcher(String matchingMethod, int threshold, String cityMissingData,
            boolean cityWhenNotTrue) throws Exception {
        // Only the City child takes missingDataMethod and matchWhenNotTrue. Both children need 100
        // and weigh 1, so one true child of two gives the parent 50.
        String json = "{\"type\":\"Parent\",\"name\":\"NameCity\",\"matchingMethod\":\"" + matchingMethod
                + "\",\"threshold\":" + threshold + ",\"children\":["
                + "{\"type\":\"Child\",\"suspectField\":\"Name\",\"threshold\":100,\"weight\":1,"
                + "\"algorithms\":[{\"name\":\"Exact Match\",\"weight\":1}]},"
                + "{\"type\":\"Child\",\"suspectField\":\"City\",\"threshold\":100,\"weight\":1,\"missingDataMethod\":\""
                + cityMissingData + "\",\"matchWhenNotTrue\":" + cityWhenNotTrue
                + ",\"algorithms\":[{\"name\":\"Exact Match\",\"weight\":1}]}]}";
        Type root = new MatchRuleTypeConverter(null).convert(MatchRuleFactory.createFromJson(json));
        return new NonDroolsMatcher(root, new StageOptions());
    }

    private static Map<String, String> record(String name, String city) {
        Map<String, String> record = new HashMap<>();
        record.put("Name", name);
        record.put("City", city);
        return record;
    }

    private static String result(NonDroolsMatcher matcher, Map<String, String> candidate) {
        // The suspect is fixed, so only the candidate changes between assertions.
        MatchResult result = matcher.match(record("Ann Lee", "Leeds"), candidate);
        return result.isMatched() + "," + result.getRoundedScoreString();
    }

    @Test
    public void theMatchingMethodAndThresholdDecideFromTheChildren() throws Exception {
        // Name still scores 100 despite its case and trailing space, since City fails and the
        // parent scores 50.
        Map<String, String> otherCity = record("ann lee ", "York");
        // ALL_TRUE fails with one false child and ANY_TRUE passes. ANY_TRUE with threshold 60
        // fails because 50 < 60. THRESHOLD passes at exactly 50. matchWhenNotTrue on City lets
        // ALL_TRUE pass while the score stays 50.
        assertEquals("false,50", result(matcher("ALL_TRUE", 0, "IGNORE_BLANKS", false), otherCity));
        assertEquals("true,50", result(matcher("ANY_TRUE", 0, "IGNORE_BLANKS", false), otherCity));
        assertEquals("false,50", result(matcher("ANY_TRUE", 60, "IGNORE_BLANKS", false), otherCity));
        assertEquals("true,50", result(matcher("THRESHOLD", 50, "IGNORE_BLANKS", false), otherCity));
        assertEquals("true,50", result(matcher("ALL_TRUE", 0, "IGNORE_BLANKS", true), otherCity));
    }

    @Test
    public void theMissingDataTreatmentDecidesForABlankField() throws Exception {
        // A City of one space is treated as blank.
        Map<String, String> noCity = record("Ann Lee", " ");
        // IGNORE_BLANKS drops City, so the score is Name's 100. COUNT_AS_ZERO gives (100 + 0) / 2
        // = 50 and COUNT_AS_100 gives 100. COMPARE_BLANKS compares the blank with "Leeds", which
        // fails, so 50.
        assertEquals("true,100", result(matcher("ALL_TRUE", 0, "IGNORE_BLANKS", false), noCity));
        assertEquals("false,50", result(matcher("ALL_TRUE", 0, "COUNT_AS_ZERO", false), noCity));
        assertEquals("true,100", result(matcher("ALL_TRUE", 0, "COUNT_AS_100", false), noCity));
        assertEquals("false,50", result(matcher("ALL_TRUE", 0, "COMPARE_BLANKS", false), noCity));
        // With a null Name and an empty City, City is ignored and Name fails, so the score is 0.
        assertEquals("false,0", result(matcher("ALL_TRUE", 0, "IGNORE_BLANKS", false), record(null, "")));
    }

    @Test
    public void onlyDetailedListenersHearOfRulesAndAlgorithmsWithTheMetaDataInstances() throws Exception {
        NonDroolsMatcher matcher = matcher("ALL_TRUE", 0, "IGNORE_BLANKS", false);
        Recorder detailed = new Recorder(true);
        Recorder plain = new Recorder(false);
        matcher.addMatcherListener(detailed);
        matcher.addMatcherListener(plain);
        matcher.match(record("Ann Lee", "Leeds"), record("Ann Lee", ""));
        // The plain listener gets only the start and finish events; the detailed one gets six.
        assertEquals(2, plain.events.size());
        assertEquals(6, detailed.events.size());
        RuleExecutedEvent city = (RuleExecutedEvent) detailed.events.get(3);
        // assertSame checks that the event carries the very metadata instance the matcher exposes,
        // not an equal copy.
        assertSame(matcher.getRuleMetaData().getChild(1), city.getRuleMetaData());
        assertTrue(city.isIgnored());
        assertFalse(city.isPresent());
        AlgorithmExecutedEvent name = (AlgorithmExecutedEvent) detailed.events.get(1);
        assertSame(matcher.getRuleMetaData().getChild(0).getAlgorithmMetaData(0), name.getAlgorithmMetaData());
        // The algorithm named "Exact Match" in the JSON reports the code "ExactMatch".
        assertEquals("ExactMatch", name.getAlgorithmMetaData().getCode());
        assertSame(matcher.getRuleMetaData(), ((RuleExecutedEvent) detailed.events.get(4)).getRuleMetaData());
        assertTrue(((MatchFinishedEvent) detailed.events.get(5)).isMatch());
    }

    /**
     * Records every event it receives in arrival order; its detailed flag, returned by
     * isDetailedListeningEnabled, decides whether the matcher sends it algorithm and rule events.
     */
    private static final class Recorder implements MatcherListener {
        private final boolean detailed;
        private final List<Object> events = new ArrayList<>();

        private Recorder(boolean detailed) {
            this.detailed = detailed;
        }

        @Override
        public void matchStarted(MatcherEvent event) {
            events.add(event);
        }

        @Override
        public boolean isDetailedListeningEnabled() {
            return detailed;
        }

        @Override
        public void algorithmExecuted(AlgorithmExecutedEvent event) {
            events.add(event);
        }

        @Override
        public void ruleExecuted(RuleExecutedEvent event) {
            events.add(event);
        }

        @Override
        public void matchFinished(MatchFinishedEvent event) {
            events.add(event);
        }
    }
}
