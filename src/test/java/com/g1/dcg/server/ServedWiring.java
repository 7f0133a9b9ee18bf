package com.g1.dcg.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.cxf.endpoint.Server;
import org.springframework.context.ApplicationContext;

/**
 * The tests' server: it serves a wiring with Main.serve on a free localhost port, makes HTTP calls
 * to it and stops its servers when closed.
 */
public class ServedWiring implements AutoCloseable {

    private final List<Server> servers;
    private final String base;

    /** Serves the wiring on a free localhost port. */
    public ServedWiring(ApplicationContext wiring) throws IOException {
        // Binding port 0 makes the system pick a free port. The socket is closed again so that
        // Main.serve can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        servers = Main.serve(wiring, port);
        base = "http://localhost:" + port;
    }

    /** Sends the request with the body (if any) in UTF-8; headers are name, value pairs, null values left out. */
    public Answer call(String method, String path, String body, String... headers) throws IOException {
        return call(method, path, body == null ? null : body.getBytes(StandardCharsets.UTF_8), headers);
    }

    /** Sends the request with the body (if any); headers are name, value pairs, null values left out. */
    public Answer call(String method, String path, byte[] body, String... headers) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod(method);
        // Headers come as name, value pairs, so an odd count throws. A null value skips its
        // header, which lets callers pass a header only when they need it.
        for (int i = 0; i < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                http.setRequestProperty(headers[i], headers[i + 1]);
            }
        }
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body);
            }
        }
        int status = http.getResponseCode();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // HttpURLConnection throws from getInputStream on a status of 400 or more, so errors are
        // read from the error stream. That stream may be null when there is no body.
        try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
        }
        return new Answer(status, bytes.toByteArray());
    }

    /** Stops the servers. */
    public void close() {
        // Each server started by Main.serve is destroyed; none is left running between tests.
        for (Server server : servers) {
            server.destroy();
        }
    }

    /** The status and the body of an answer. */
    public static class Answer {
        /** The HTTP status. */
        public final int status;
        /** The body (the error body on an error status). */
        public final byte[] body;

        Answer(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        /** @return the body as UTF-8 text */
        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
