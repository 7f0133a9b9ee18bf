/*
 * Loads the Household rule resource, sets matchWhenNotTrue on its first settings and two
 * cross-match fields on its second, and marshals it back to XML. It checks that the validator
 * accepts that output and refuses it once the flag value is changed to "Yes".
 */
package com.g1.component.datasight.matcher.matchrule;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.datasight.common.UnmarshallUtil;
import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.component.datasight.matcher.xml.MatcherConfiguration;

import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class MatchRuleValidatorTest {

    @Test
    public void acceptsWhatTheRuleClassesWriteAndRefusesOtherFlags() throws Exception {
        String household;
        // The relative path resolves against this class's package, so the file is read from the
        // configuration/impl folder beside it.
        try (InputStream in = getClass().getResourceAsStream("configuration/impl/Household.xml")) {
            household = IOUtils.toString(in, "UTF-8");
        }
        MatchRuleConfiguration configuration = (MatchRuleConfiguration) UnmarshallUtil.unmarshall(household,
                MatchRuleConfiguration.class);
        configuration.getSettings().get(0).setMatchWhenNotTrue(true);
        configuration.getSettings().get(1).setCrossMatchFields(Arrays.asList("FirstName", "MiddleName"));
        // Marshalling uses MatcherConfiguration as the context class, not MatchRuleConfiguration.
        String written = UnmarshallUtil.marshall(configuration, MatcherConfiguration.class);
        // The list of cross-match fields is written as one comma-joined attribute.
        assertTrue(written, written.contains("CrossMatchField=\"FirstName,MiddleName\""));
        // The validator has no return value here; it passes by not throwing.
        new MatchRuleValidator().validateMatchRuleXMl(written);
        try {
            new MatchRuleValidator().validateMatchRuleXMl(written.replace("matchWhenNotTrue=\"True\"",
                    "matchWhenNotTrue=\"Yes\""));
            fail();
        } catch (MatchRuleException e) {
            // The error message names the refused value.
            assertTrue(e.getMessage(), e.getMessage().contains("Yes"));
        }
    }
}
