/*
 * Exercises the match rule service against the predefined rules loaded by the application wiring.
 * It lists ten rules and reads the read-only "Household" rule. It copies that rule under a new
 * name and checks existence and read-only flags. It then updates the copy, first with invalid
 * settings and then with valid ones. Finally it shows that updating a read-only or unknown rule is
 * refused. Service calls report success with a null entity and failure with a JSON error string
 * holding an errorCode.
 */
package com.g1.component.datasight.matcher.matchrule.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.component.datasight.matcher.xml.MatchRuleConfiguration;
import com.g1.dcg.server.Main;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchRuleServiceTest {

    /**
     * The "MatcherSettings" entry of a rule map is cast to MatchRuleConfiguration; a value of
     * another type would throw ClassCastException.
     */
    private static MatchRuleConfiguration settings(Map<String, Object> rule) {
        return (MatchRuleConfiguration) rule.get("MatcherSettings");
    }

    @Test
    public void createUpdateExistAndReadOnlyFromAPredefinedRule() {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            MatchRuleService service = wiring.getBean(MatchRuleService.class);
            // Ten rules are expected with the argument false; any change to the predefined rule
            // set changes this count.
            List<Map<String, Object>> rules = service.matchRuleList(false);
            assertEquals(10, rules.size());
            Map<String, Object> household = service.getMatchRule("Household");
            assertEquals(Boolean.TRUE, household.get("readOnly"));
            MatchRuleConfiguration configuration = settings(household);
            // Setting index 1 is the LastName entry; all later threshold and typeId changes target
            // it.
            assertEquals("LastName", configuration.getSettings().get(1).getTypeName());

            // A null entity means the create succeeded; running the same create a second time must
            // then conflict.
            assertNull(service.createMatchRule(configuration, "My Household").getEntity());
            // The second create with the same name returns a JSON error text with errorCode 409
            // instead of overwriting.
            assertTrue(((String) service.createMatchRule(configuration, "My Household").getEntity())
                    .contains("\"errorCode\" : \"409\""));
            assertEquals(Boolean.TRUE, service.exist("My Household").getEntity());
            // The copy is writable even though it came from a read-only rule; the original keeps
            // readOnly true.
            assertEquals(Boolean.FALSE, service.readOnlyRule("My Household").getEntity());
            assertEquals(Boolean.TRUE, service.readOnlyRule("Household").getEntity());
            assertEquals(Boolean.FALSE, service.exist("Nope").getEntity());

            // A missing typeId makes the update fail validation with errorCode 400, and the
            // message names the 'typeid' attribute.
            configuration.getSettings().get(1).setTypeId(null);
            String invalid = (String) service.updateMatchRule(configuration, "My Household").getEntity();
            assertTrue(invalid, invalid.contains("\"errorCode\" : \"400\"") && invalid.contains("'typeid'"));
            // typeId is restored before the threshold change; otherwise the next update would fail
            // with 400 again.
            configuration.getSettings().get(1).setTypeId(1);
            configuration.getSettings().get(1).setThreshold(95.0);
            assertNull(service.updateMatchRule(configuration, "My Household").getEntity());
            // The stored copy now has threshold 95.0, read back through getMatchRule rather than
            // from the local object.
            assertEquals(95.0, settings(service.getMatchRule("My Household")).getSettings().get(1).getThreshold(), 0);
            assertFalse((Boolean) service.getMatchRule("My Household").get("readOnly"));

            // Updating the predefined rule is refused with errorCode 404 and a read-only message,
            // and its LastName threshold stays at 90.0.
            String readOnly = (String) service.updateMatchRule(configuration, "Household").getEntity();
            assertTrue(readOnly, readOnly.contains("\"errorCode\" : \"404\"") && readOnly.contains("read-only"));
            assertEquals(90.0, settings(service.getMatchRule("Household")).getSettings().get(1).getThreshold(), 0);
            String unknown = (String) service.updateMatchRule(configuration, "Nope").getEntity();
            assertTrue(unknown, unknown.contains("\"errorCode\" : \"404\""));
        }
    }
}
