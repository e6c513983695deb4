/*
 * Runs a local HTTP server and sets the JVM's http.proxyHost and http.proxyPort to it, so
 * HttpURLConnection requests to any plain http URL arrive here. Each request's body is stored per
 * path in requests. The reply is the text stored for that path in answers, or an empty 404 when
 * there is none. waitFor drives the Robolectric main looper, so callbacks posted from request
 * threads get delivered.
 */
package com.zendeto.bozhuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** The tests' own HTTP server: the proxy setting sends the app's plain-HTTP calls here; it answers by path. */
public class FakeBackend implements AutoCloseable {
    public final Map<String, String> answers = new ConcurrentHashMap<>();   // path -> answer; none -> 404
    public final Map<String, String> requests = new ConcurrentHashMap<>();  // path -> last body posted
    private final HttpServer server;

    public FakeBackend() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answers.get(path);
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server that an empty reply has no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Runs the main looper, where the HTTP answers come back, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs everything already queued on the main looper, such as callbacks posted
            // by a request thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Gives up after ten seconds, so a missing callback fails the case instead of hanging.
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
