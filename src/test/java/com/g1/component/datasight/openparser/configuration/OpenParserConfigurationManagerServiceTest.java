package com.g1.component.datasight.openparser.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.component.openparser.domain.Domain;
import com.g1.dcg.server.AcceptingLicense;
import com.g1.dcg.server.Main;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class OpenParserConfigurationManagerServiceTest {

    private static String soap(int port, String operation, String parameters) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port
                + "/soap/OpenParserConfigurationManagerService").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><t:" + operation
                    + " xmlns:t=\"http://configuration.openparser.datasight.component.g1.com/\">" + parameters + "</t:"
                    + operation + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = http.getResponseCode() == 200 ? http.getInputStream() : http.getErrorStream();
        try (Scanner body = new Scanner(in, "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }

    @Test
    public void readsOverSoapAndRefusesWritesWithoutTheFeature() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            List<Server> servers = Main.serve(wiring, port);
            try {
                assertTrue(soap(port, "getCultures", "").contains("<culture id=\"ja\"><description>Japanese</description>"));
                assertTrue(soap(port, "getDomains", "").contains("<return id=\"PersonalAndBusinessNames\" readOnly=\"true\">"));
                assertTrue(soap(port, "exportDomain", "<domainId>BusinessNames</domainId>").contains("&lt;domain id=\"BusinessNames\""));
                assertTrue(soap(port, "isLicensed", "").contains("<return>false</return>"));
                assertTrue(soap(port, "setDomains", "").contains("Not licensed for Data Normalization Module"));
            } finally {
                for (Server server : servers) {
                    server.destroy();
                }
            }
        }
    }

    @Test
    public void setsImportsAndDeletesCulturesAndDomains() throws Exception {
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            OpenParserConfigurationManagerService service = wiring.getBean(OpenParserConfigurationManagerService.class);
            service.setLicenseFactory(new AcceptingLicense());
            assertTrue(service.isLicensed());

            Domain imported = service.importDomain(service.exportDomain("BusinessNames").replace("\"BusinessNames\"", "\"Firms\""));
            assertEquals("Firms", imported.getId());
            Collection<Domain> kept = new ArrayList<Domain>();
            kept.add(imported);
            service.setDomains(kept);
            assertEquals(1, service.getDomains().size());
            service.setDomains(null);
            assertTrue(service.getDomains().isEmpty());

            String cultures = service.exportCulture();
            service.importCulture(cultures.replace("<culture id=\"ja\">", "<culture id=\"it\"><description>Italian</description></culture><culture id=\"ja\">"));
            assertTrue(service.exportCulture().contains("Italian"));
            // Deleting the user's cultures brings the predefined ones back.
            service.setCultures(null);
            assertFalse(service.exportCulture().contains("Italian"));
            try {
                service.importCulture("<culture");
                fail();
            } catch (OpenParserConfigurationException expected) {
                assertEquals(cultures, service.exportCulture());
            }
        }
    }
}
