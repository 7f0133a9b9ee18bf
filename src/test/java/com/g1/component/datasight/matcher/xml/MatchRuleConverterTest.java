/*
 * Round-trips the cross-match rule XML through the rule model. It unmarshals the XML and converts
 * it to a ParentMatchRule, then checks that the model uses standardized values such as AVERAGE,
 * IGNORE_BLANKS and "Exact Match". It converts the model back, marshals it, unmarshals it again,
 * and checks that the XML spellings and structure come back.
 */
package com.g1.component.datasight.matcher.xml;

import static org.junit.Assert.assertEquals;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.g1.component.matcher.matchrule.MatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;

import org.junit.Test;

public class MatchRuleConverterTest {

    @Test
    public void theRuleModelTakesStandardizedNamesAndGivesBackTheXmlOnes() throws Exception {
        MatcherSettings settings = (MatcherSettings) UnmarshallUtil.unmarshall(
                MatcherSettingsTypeConverterTest.CROSS_MATCH_RULE, MatchRuleConfiguration.class);
        // The parent carries the Names settings; its children follow the XML order, with First at
        // index 0 and Last at index 1.
        ParentMatchRule rule = (ParentMatchRule) MatchRuleConverter.convert(settings);
        assertEquals(MatchRule.ScoringMethod.AVERAGE, rule.getScoringMethod());
        ChildMatchRule last = (ChildMatchRule) rule.getChildren().get(1);
        assertEquals("Last", last.getSuspectField());
        // The Last child cross-matches against First, as the CrossMatchField attribute in the XML
        // says.
        assertEquals("[First]", last.getCrossMatchField().toString());
        assertEquals(MatchRule.MissingDataMethod.IGNORE_BLANKS, last.getMissingDataMethod());
        // The XML algorithm name "ExactMatch" is stored in the model as "Exact Match".
        assertEquals("Exact Match", ((ChildMatchRule) rule.getChildren().get(0)).getAlgorithms().get(0).getName());

        // The rule is converted back and marshalled as MatcherConfiguration, then unmarshalled as
        // MatchRuleConfiguration, so both bindings must agree on the XML.
        String xml = UnmarshallUtil.marshall(MatchRuleConverter.convert(rule), MatcherConfiguration.class);
        MatcherSettings back = (MatcherSettings) UnmarshallUtil.unmarshall(xml, MatchRuleConfiguration.class);
        assertEquals("Average", back.getSettings().get(0).getScoringMethod());
        assertEquals("AllTrue", back.getSettings().get(0).getMatchingMethod());
        // Settings index 0 is the Names parent and index 2 is Last, which keeps Soundex and its
        // cross-match field First.
        assertEquals("Soundex", back.getSettings().get(2).getAlgorithms().get(0).getName());
        assertEquals("First", back.getSettings().get(2).getCrossMatchFields().get(0));
        // The root type again has exactly two child types, First and Last, as declared in the
        // source XML.
        assertEquals(2, back.getRootType().getTypes().size());
    }
}
