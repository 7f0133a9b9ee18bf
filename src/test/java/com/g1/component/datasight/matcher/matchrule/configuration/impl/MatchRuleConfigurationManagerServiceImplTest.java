/*
 * Runs the manager service through create, update, list, get and delete of one rule named Soap
 * Rule. The XML of the predefined Address Only and Household rules serves as valid rule bodies.
 * Each refusal is a MatchRuleException whose message must contain a given phrase, and the state
 * left by each step feeds the next.
 */
package com.g1.component.datasight.matcher.matchrule.configuration.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleException;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManagerService;
import com.g1.dcg.server.Main;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchRuleConfigurationManagerServiceImplTest {

    private interface Call {
        void run() throws Exception;
    }

    /**
     * An AssertionError from fail() is not a MatchRuleException, so it escapes the catch. The
     * helper therefore passes only when the call throws with the expected phrase.
     */
    private static void assertRefused(String message, Call call) throws Exception {
        try {
            call.run();
            fail();
        } catch (MatchRuleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void createUpdateListGetAndDelete() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatchRuleConfigurationManagerService service = wiring.getBean("MatchRuleConfigurationManagerService",
                    MatchRuleConfigurationManagerService.class);
            String addressOnly = service.getRuleByName("Address Only").getRuleXML();
            String household = service.getRuleByName("Household").getRuleXML();
            service.createMatchRule(new MatchRuleEntity("Soap Rule", addressOnly, false));
            assertEquals(System.getProperty("user.name"), service.getRuleByName("Soap Rule").getCreatedBy());
            assertRefused("already exists", () -> service.createMatchRule(new MatchRuleEntity("Soap Rule", household,
                    false)));

            service.updateMatchRule(new MatchRuleEntity("Soap Rule", household, false));
            assertEquals(household, service.getRuleByName("Soap Rule").getRuleXML());
            assertTrue(service.listMatchRuleNames().contains("Soap Rule"));
            // The ten predefined rules plus Soap Rule give 11.
            assertEquals(11, service.listMatchRules().size());

            assertRefused("read-only", () -> service.updateMatchRule(new MatchRuleEntity("Household", addressOnly,
                    false)));
            // The refused update leaves Household's XML and read-only flag as they were.
            assertEquals(household, service.getRuleByName("Household").getRuleXML());
            assertTrue(service.getRuleByName("Household").isReadOnly());
            assertRefused("does not exist", () -> service.updateMatchRule(new MatchRuleEntity("Nope", household,
                    false)));
            // The MatchRuleEntity constructor validates the XML itself, and "cvc-" is the prefix
            // of XML Schema validation errors.
            assertRefused("cvc-", () -> new MatchRuleEntity("Bad", household.replace("id=\"1\"", "id=\"one\""), false));

            service.deleteMatchRule("Soap Rule");
            // After deletion, getRuleByName returns null rather than throwing.
            assertNull(service.getRuleByName("Soap Rule"));
            assertFalse(service.listMatchRuleNames().contains("Soap Rule"));
        }
    }
}
