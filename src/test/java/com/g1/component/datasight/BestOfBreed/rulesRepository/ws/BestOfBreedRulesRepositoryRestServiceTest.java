/*
 * Starts the wiring and a served endpoint once for the class, then drives the best-of-breed rules
 * repository over HTTP, checking status codes and body text. One test creates, reads, updates,
 * lists and deletes a user rule; the other imports a JSON rule and checks that predefined rules
 * cannot be changed or deleted.
 */
package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BestOfBreedRulesRepositoryRestServiceTest {

    /**
     * One if-expression whose condition is an Or holding an And with one IsNotEmpty test on Phone,
     * and one action building from Phone.
     */
    private static final String RULE = "{\"bestOfBreedRules\":{\"ifExpression\":[{\"condition\":{\"type\":\"Or\","
            + "\"subExpressions\":[{\"type\":\"And\",\"subExpressions\":[{\"type\":\"IsNotEmpty\",\"field\":\"Phone\"}]}]},"
            + "\"actions\":[{\"buildFromField\":\"Phone\"}]}]}}";

    private static ClassPathXmlApplicationContext wiring;
    private static ServedWiring served;

    @BeforeClass
    public static void serve() throws Exception {
        // Both are built once for the class and closed in stop, the served endpoint first.
        wiring = new ClassPathXmlApplicationContext(Main.WIRING);
        served = new ServedWiring(wiring);
    }

    @AfterClass
    public static void stop() {
        served.close();
        wiring.close();
    }

    /** Sends the request and returns the status, then the body. */
    static String[] call(String method, String url, String contentType, String body) throws Exception {
        // Headers follow the body as name and value pairs; GET and DELETE calls pass a null
        // content type and a null body.
        ServedWiring.Answer answer = served.call(method, url, body, "Accept", "application/json",
                "Content-Type", contentType);
        return new String[] {String.valueOf(answer.status), answer.text()};
    }

    @Test
    public void createsReadsUpdatesAndDeletesRulesOverRest() throws Exception {
        String rules = "/rest/bestOfBreed/rules/";
        assertEquals("200", call("POST", rules + "Mine", "text/plain", RULE)[0]);
        // A second create under the same name answers 409.
        assertEquals("409", call("POST", rules + "Mine", "text/plain", RULE)[0]);
        String[] got = call("GET", rules + "Mine", null, null);
        assertTrue(got[1].contains("\"field\":\"Phone\"") && got[1].contains("\"readOnly\":false"));
        assertEquals("200", call("PUT", rules + "Mine", "text/plain", RULE.replace("Phone", "Email"))[0]);
        assertTrue(call("GET", rules + "Mine", null, null)[1].contains("\"buildFromField\":\"Email\""));
        String list = call("GET", rules, null, null)[1];
        // The listing shows the user rule next to the predefined Name and Address Score Template.
        assertTrue(list.contains("\"name\":\"Mine\"") && list.contains("\"name\":\"Name and Address Score Template\""));
        assertEquals("200", call("DELETE", rules + "Mine", null, null)[0]);
        // After the delete, a read answers 404 and exists reports false.
        assertEquals("404", call("GET", rules + "Mine", null, null)[0]);
        assertEquals("false", call("GET", rules + "Mine/exists", null, null)[1]);
    }

    @Test
    public void importsAJsonRuleAndKeepsThePredefinedRulesReadOnly() throws Exception {
        String rules = "/rest/bestOfBreed/rules/";
        // The body splices a name property in front of RULE by dropping RULE's opening brace; the
        // rule name comes from the body, not the path.
        assertEquals("200", call("POST", rules + "false", "application/json", "{\"name\":\"Imported\"," + RULE.substring(1))[0]);
        assertEquals("true", call("GET", rules + "Imported/exists", null, null)[1]);
        // A body holding only a name is refused with 400.
        assertEquals("400", call("POST", rules + "true", "application/json", "{\"name\":\"Empty\"}")[0]);
        assertEquals("true", call("GET", rules + "Email%20Template/readOnly", null, null)[1]);
        // Changing or deleting a predefined rule answers 500, and the rule still exists
        // afterwards.
        assertEquals("500", call("PUT", rules + "Email%20Template", "text/plain", RULE)[0]);
        assertEquals("500", call("DELETE", rules + "Email%20Template", null, null)[0]);
        assertEquals("true", call("GET", rules + "Email%20Template/exists", null, null)[1]);
    }
}
