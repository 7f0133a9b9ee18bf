/*
 * Serves the full wiring over HTTP on a free localhost port and posts a SOAP getList envelope to
 * /soap/TransliteratorService. It expects status 200 and a reply listing Any-Latin and
 * Traditional-Simplified among the returned IDs.
 */
package com.g1.component.datasight.transliterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TransliteratorServiceTest {

    @Test
    public void getListAnswersOverSoap() throws Exception {
        // Try-with-resources closes in reverse order, so the servers stop before the context they
        // serve is closed.
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING);
                ServedWiring served = new ServedWiring(wiring)) {
            ServedWiring.Answer answer = served.call("POST", "/soap/TransliteratorService",
                    "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<t:getList xmlns:t=\"http://transliterator.datasight.component.g1.com/\"/>"
                    + "</s:Body></s:Envelope>", "Content-Type", "text/xml; charset=UTF-8");
            assertEquals(200, answer.status);
            String response = answer.text();
            assertTrue(response.contains("<return>Any-Latin</return>"));
            assertTrue(response.contains("<return>Traditional-Simplified</return>"));
        }
    }
}
