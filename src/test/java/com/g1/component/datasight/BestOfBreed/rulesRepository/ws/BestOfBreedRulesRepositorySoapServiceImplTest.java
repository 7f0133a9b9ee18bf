package com.g1.component.datasight.BestOfBreed.rulesRepository.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BestOfBreedRulesRepositorySoapServiceImplTest {

    private static String call(int port, String operation, String arguments) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port
                + "/soap/BestOfBreedRulesRepositorySoapService").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><t:" + operation
                    + " xmlns:t=\"http://ws.rulesRepository.BestOfBreed.datasight.component.g1.com/\">" + arguments
                    + "</t:" + operation + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = http.getResponseCode() == 200 ? http.getInputStream() : http.getErrorStream();
        try (Scanner body = new Scanner(in, "UTF-8")) {
            return body.useDelimiter("\\A").next();
        }
    }

    @Test
    public void createsUpdatesReadsListsAndDeletesRulesFromConsolidationXml() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("examples/bestofbreed-settings.xml")), StandardCharsets.UTF_8)
                .replace("&", "&amp;").replace("<", "&lt;");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            List<Server> servers = Main.serve(wiring, port);
            try {
                assertTrue(call(port, "createBobRule", "<arg0>" + xml + "</arg0><arg1>Soap</arg1>").contains("Success"));
                assertTrue(call(port, "updateBobRule", "<arg0>" + xml.replace("CRM", "ERP") + "</arg0><arg1>Soap</arg1>")
                        .contains("Success"));
                String rule = call(port, "getBobRule", "<arg0>Soap</arg0>");
                // The rule XML holds the template as Primary and the best of breed rules as BestComposite.
                assertTrue(rule.contains("&lt;ConsolidationType value=\"Primary\"/&gt;"));
                assertTrue(rule.contains("&lt;Value value=\"ERP\"/&gt;"));
                assertTrue(rule.contains("&lt;ConsolidationType value=\"BestComposite\"/&gt;"));
                assertTrue(rule.contains("&lt;TestField value=\"Updated\" numeric=\"Yes\"/&gt;&lt;Operator value=\"Highest\"/&gt;"));
                assertEquals(1, call(port, "listBobRuleNames", "").split("<return>").length - 1);
                assertTrue(call(port, "getBobRules", "").contains("<name>Soap</name>"));
                assertTrue(call(port, "deleteBobRule", "<arg0>Soap</arg0>").contains("Success"));
                assertTrue(call(port, "getBobRule", "<arg0>Soap</arg0>").contains("Rule with name [Soap] does not exist"));
            } finally {
                for (Server server : servers) {
                    server.destroy();
                }
            }
        }
    }
}
