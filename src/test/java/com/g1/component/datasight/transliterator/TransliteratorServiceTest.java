package com.g1.component.datasight.transliterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Main;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import org.apache.cxf.endpoint.Server;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class TransliteratorServiceTest {

    @Test
    public void getListAnswersOverSoap() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try (ClassPathXmlApplicationContext wiring = new ClassPathXmlApplicationContext(Main.WIRING)) {
            List<Server> servers = Main.serve(wiring, port);
            try {
                HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + port
                        + "/soap/TransliteratorService").openConnection();
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                            + "<t:getList xmlns:t=\"http://transliterator.datasight.component.g1.com/\"/>"
                            + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
                }
                assertEquals(200, http.getResponseCode());
                try (InputStream in = http.getInputStream(); Scanner body = new Scanner(in, "UTF-8")) {
                    String response = body.useDelimiter("\\A").next();
                    assertTrue(response.contains("<return>Any-Latin</return>"));
                    assertTrue(response.contains("<return>Traditional-Simplified</return>"));
                }
            } finally {
                for (Server server : servers) {
                    server.destroy();
                }
            }
        }
    }
}
