/*
 * Exercises the open parser configuration manager in two ways. Over SOAP, reads work and writes
 * are refused without the licence feature. Called directly with an accepting licence, the service
 * imports, sets and clears domains and cultures. A failed culture import must leave the cultures
 * as they were.
 */
package com.g1.component.datasight.openparser.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.openparser.domain.Domain;
import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.Main;
import com.g1.dcg.server.ServedWiring;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenParserConfigurationManagerServiceTest {

    /**
     * Wraps the operation in a SOAP envelope in the service's namespace and returns the response
     * text whatever the status, so faults are checked by their text.
     */
    private static String soap(ServedWiring served, String operation, String parameters) throws Exception {
        return served.call("POST", "/soap/OpenParserConfigurationManagerService",
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><t:" + operation
                + " xmlns:t=\"http://configuration.openparser.datasight.component.g1.com/\">" + parameters + "</t:"
                + operation + "></s:Body></s:Envelope>", "Content-Type", "text/xml; charset=UTF-8").text();
    }

    @Test
    public void readsOverSoapAndRefusesWritesWithoutTheFeature() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING);
                ServedWiring served = new ServedWiring(wiring)) {
            assertTrue(soap(served, "getCultures", "").contains("<culture id=\"ja\"><description>Japanese</description>"));
            assertTrue(soap(served, "getDomains", "").contains("<return id=\"PersonalAndBusinessNames\" readOnly=\"true\">"));
            // The exported domain XML comes back escaped inside the SOAP response, hence the &lt;.
            assertTrue(soap(served, "exportDomain", "<domainId>BusinessNames</domainId>").contains("&lt;domain id=\"BusinessNames\""));
            // The default licence lacks the feature, so isLicensed is false and setDomains returns
            // the licence message.
            assertTrue(soap(served, "isLicensed", "").contains("<return>false</return>"));
            assertTrue(soap(served, "setDomains", "").contains("Not licensed for Data Normalization Module"));
        }
    }

    @Test
    public void setsImportsAndDeletesCulturesAndDomains() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            OpenParserConfigurationManagerService service = wiring.getBean(OpenParserConfigurationManagerService.class);
            service.setLicenseFactory(new AcceptingLicense());
            assertTrue(service.isLicensed());

            // Exporting BusinessNames and renaming its id gives a new domain, Firms, on import.
            Domain imported = service.importDomain(service.exportDomain("BusinessNames").replace("\"BusinessNames\"", "\"Firms\""));
            assertEquals("Firms", imported.getId());
            Collection<Domain> kept = new ArrayList<Domain>();
            kept.add(imported);
            // After setting a collection of one domain, getDomains returns exactly one. Setting
            // null then leaves none.
            service.setDomains(kept);
            assertEquals(1, service.getDomains().size());
            service.setDomains(null);
            assertTrue(service.getDomains().isEmpty());

            String cultures = service.exportCulture();
            // An Italian culture is inserted just before the ja entry of the exported XML.
            service.importCulture(cultures.replace("<culture id=\"ja\">", "<culture id=\"it\"><description>Italian</description></culture><culture id=\"ja\">"));
            assertTrue(service.exportCulture().contains("Italian"));
            // Deleting the user's cultures brings the predefined ones back.
            service.setCultures(null);
            assertFalse(service.exportCulture().contains("Italian"));
            // A malformed import must throw OpenParserConfigurationException.
            try {
                service.importCulture("<culture");
                fail();
            } catch (OpenParserConfigurationException expected) {
                // The export still equals the one taken before the Italian import, so resetting
                // restored the predefined cultures and the failed import changed nothing.
                assertEquals(cultures, service.exportCulture());
            }
        }
    }
}
