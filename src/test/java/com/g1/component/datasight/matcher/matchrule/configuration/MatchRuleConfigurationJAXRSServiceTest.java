/*
 * Exercises the match-rule REST service on a fresh wiring for each test, since the @Before and
 * @After methods open and close it. It checks the ten predefined read-only rules, the create,
 * update and delete cycle with its JSON error codes, and XML import over HTTP. The rule template
 * takes a name, a readOnly flag and the Name child's threshold.
 */
package com.g1.component.datasight.matcher.matchrule.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntity;
import com.g1.component.datasight.matcher.matchrule.MatchRuleEntityExt;
import com.g1.component.matcher.matchrule.ChildMatchRule;
import com.g1.component.matcher.matchrule.ParentMatchRule;
import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class MatchRuleConfigurationJAXRSServiceTest {

    /** A rule on Name (Jaro-Winkler at the given threshold): rule name, readOnly, threshold. */
    private static final String RULE = "{\"name\":\"%s\",\"readOnly\":%s,\"matchRule\":{\"type\":\"Parent\","
            + "\"name\":\"Names\",\"threshold\":80,\"children\":[{\"type\":\"Child\",\"suspectField\":\"Name\","
            + "\"threshold\":%s,\"algorithms\":[{\"name\":\"Jaro-Winkler Distance\",\"weight\":100}]}]}}";

    /**
     * The fields are static but are reassigned before each test, so no test reuses another's
     * wiring.
     */
    private static ClassPathXmlApplicationContext wiring;
    private static MatchRuleConfigurationJAXRSService service;

    @Before
    public void start() {
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
        service = wiring.getBean(MatchRuleConfigurationJAXRSService.class);
    }

    @After
    public void stop() {
        wiring.close();
    }

    /**
     * The cast assumes the exported rule is a parent whose first child is a ChildMatchRule.
     */
    private static ChildMatchRule nameRule(String name) {
        return (ChildMatchRule) ((ParentMatchRule) service.exportMatchRuleAsJson(name)).getChildren().get(0);
    }

    @Test
    public void theTenPredefinedRulesAreListedReadOnlyAndCannotBeOverwritten() {
        Collection<MatchRuleEntityExt> rules = service.list();
        assertEquals(10, rules.size());
        for (MatchRuleEntityExt rule : rules) {
            assertTrue(rule.getName(), rule.isReadOnly());
        }
        // The readOnly field in the body is false, yet the update is still refused, with code 404
        // and a read-only message.
        String update = (String) service.updateMatchRule(String.format(RULE, "Household", false, 85), "Household")
                .getEntity();
        assertTrue(update, update.contains("\"errorCode\" : \"404\"") && update.contains("read-only"));
        assertTrue(service.exportMatchRule("Household").isReadOnly());
        // Household still reads LastName rather than the Name field sent in the update, so it was
        // left untouched.
        assertEquals("LastName", nameRule("Household").getSuspectField());
        assertTrue(((String) service.deleteMatchRule("Household").getEntity()).contains("read-only"));
    }

    @Test
    public void createGetExportUpdateAndDelete() throws Exception {
        assertNull(service.createMatchRule(String.format(RULE, "Mine", false, 85), "Mine").getEntity());
        String duplicate = (String) service.createMatchRule(String.format(RULE, "Mine", false, 85), "Mine").getEntity();
        assertTrue(duplicate.contains("\"errorCode\" : \"409\""));
        // Removing the algorithm's name makes the body invalid, and the 400 message names the
        // missing 'name'.
        String invalid = (String) service.createMatchRule(String.format(RULE, "Nameless", false, 85)
                .replace("\"name\":\"Jaro-Winkler Distance\",", ""), "Nameless").getEntity();
        assertTrue(invalid, invalid.contains("\"errorCode\" : \"400\"") && invalid.contains("'name'"));
        // The refused create stores nothing under that name.
        assertNull(service.exportMatchRule("Nameless"));
        // The JSON is cut short, and the error entity is still well-formed JSON with code 400.
        String malformed = (String) service.createMatchRule("{\"name\":\"Bad\"", "Bad").getEntity();
        assertEquals("400", new ObjectMapper().readTree(malformed).get("errorCode").asText());
        assertEquals(85.0, nameRule("Mine").getThreshold(), 0);
        MatchRuleEntity exported = service.exportMatchRule("Mine");
        assertFalse(exported.isReadOnly());
        // The JSON never sets matchWhenNotTrue, yet the stored XML carries it as False.
        assertTrue(exported.getRuleXML(), exported.getRuleXML().contains("matchWhenNotTrue=\"False\""));

        assertNull(service.updateMatchRule(String.format(RULE, "Mine", false, 90), "Mine").getEntity());
        assertEquals(90.0, nameRule("Mine").getThreshold(), 0);
        // The update keeps the original createdOn.
        assertEquals(exported.getCreatedOn(), service.getMatchRule("Mine").getCreatedOn());
        String unknown = (String) service.updateMatchRule(String.format(RULE, "Nope", false, 90), "Nope").getEntity();
        assertTrue(unknown, unknown.contains("\"errorCode\" : \"404\""));

        // A successful delete has status 200, where the create and update calls above return a
        // null entity on success.
        assertEquals(200, service.deleteMatchRule("Mine").getStatus());
        assertNull(service.exportMatchRule("Mine"));
    }

    @Test
    public void importStoresAValidRuleAndTheSchemaRefusesAnInvalidOne() throws Exception {
        // The import body wraps the XML of the predefined Address Only rule in CDATA, under the
        // new name Imported.
        String xml = "<matchRule><name>Imported</name><readOnly>false</readOnly><ruleXML><![CDATA["
                + wiring.getBean(MatchRuleConfigurationManager.class).getRule("Address Only").getRuleXML()
                + "]]></ruleXML></matchRule>";
        // try-with-resources closes the served wiring before @After closes the wiring itself.
        try (ServedWiring served = new ServedWiring(wiring)) {
            assertEquals(200, post(served, "/rest/matchrules/false", xml));
            assertEquals("AddressLine1", nameRule("Imported").getSuspectField());
            // The threshold becomes non-numeric and the field is renamed, so the request is
            // refused with 400.
            assertEquals(400, post(served, "/rest/matchrules/true", xml.replace("threshold=\"80.0\"", "threshold=\"high\"")
                    .replace("AddressLine1", "Street")));
            // The stored rule still reads AddressLine1, so the refused import left it unchanged.
            assertEquals("AddressLine1", nameRule("Imported").getSuspectField());
        }
    }

    private static int post(ServedWiring served, String path, String xml) throws Exception {
        return served.call("POST", path, xml, "Content-Type", "application/xml").status;
    }
}
