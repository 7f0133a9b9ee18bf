/*
 * Drives the rules-repository SOAP endpoint end to end through an in-process server. A
 * consolidation settings file is escaped into a text argument, then created, updated, read, listed
 * and deleted under the rule name "Soap". Every operation goes through call, which returns the
 * reply body as text, so each check is a plain substring test on the reply. All steps share that
 * one rule and must run in this order.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BestOfBreedRulesRepositorySoapServiceImplTest {

    /**
     * The operation element is put in the service's target namespace, and arguments are raw XML
     * children such as arg0 and arg1, so callers must escape any XML they pass as text.
     */
    private static String call(ServedWiring served, String operation, String arguments) throws Exception {
        return served.call("POST", "/soap/BestOfBreedRulesRepositorySoapService",
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><t:" + operation
                + " xmlns:t=\"http://ws.rulesRepository.BestOfBreed.datasight.component.g1.com/\">" + arguments
                + "</t:" + operation + "></s:Body></s:Envelope>", "Content-Type", "text/xml; charset=UTF-8").text();
    }

    @Test
    public void createsUpdatesReadsListsAndDeletesRulesFromConsolidationXml() throws Exception {
        // The & replacement must come before the < one: done the other way, every &lt; just
        // produced would become &amp;lt; and the rule text would no longer read back as XML.
        String xml = new String(Files.readAllBytes(Paths.get("examples/bestofbreed-settings.xml")), StandardCharsets.UTF_8)
                .replace("&", "&amp;").replace("<", "&lt;");
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING);
                ServedWiring served = new ServedWiring(wiring)) {
            assertTrue(call(served, "createBobRule", "<arg0>" + xml + "</arg0><arg1>Soap</arg1>").contains("Success"));
            // The update replaces every CRM in the settings text with ERP, so the later read can
            // show that the stored rule was replaced rather than kept.
            assertTrue(call(served, "updateBobRule", "<arg0>" + xml.replace("CRM", "ERP") + "</arg0><arg1>Soap</arg1>")
                    .contains("Success"));
            String rule = call(served, "getBobRule", "<arg0>Soap</arg0>");
            // The rule XML holds the template as Primary and the best of breed rules as BestComposite.
            assertTrue(rule.contains("&lt;ConsolidationType value=\"Primary\"/&gt;"));
            assertTrue(rule.contains("&lt;Value value=\"ERP\"/&gt;"));
            assertTrue(rule.contains("&lt;ConsolidationType value=\"BestComposite\"/&gt;"));
            assertTrue(rule.contains("&lt;TestField value=\"Updated\" numeric=\"Yes\"/&gt;&lt;Operator value=\"Highest\"/&gt;"));
            // Splitting on <return> gives one more piece than there are return elements, so a
            // single rule name gives 2 pieces and a count of 1.
            assertEquals(1, call(served, "listBobRuleNames", "").split("<return>").length - 1);
            assertTrue(call(served, "getBobRules", "").contains("<name>Soap</name>"));
            assertTrue(call(served, "deleteBobRule", "<arg0>Soap</arg0>").contains("Success"));
            // After the delete, reading the same name answers with the not-exists message instead
            // of a rule.
            assertTrue(call(served, "getBobRule", "<arg0>Soap</arg0>").contains("Rule with name [Soap] does not exist"));
        }
    }
}
