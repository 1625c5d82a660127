/*
 * Stand-in servers for what the program fetches over the network. Each service's handlers are
 * plain com.sun.net.httpserver handlers; all of them share one server on a free port of
 * 127.0.0.1, each under its own path, and start() points each service's setting (a Java system
 * property, read where the program uses the address) at it. main() starts them and prints the
 * addresses.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
    private static HttpServer server;
    /** Setting name to the address it was given. */
    private static final Map<String, String> addresses = new LinkedHashMap<String, String>();

    private StubServers() {
    }

    /**
     * Starts the servers once per class loader, points the settings at them and returns the base
     * address, http://127.0.0.1:port.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // each service registers its contexts here and names its setting
            AdServer.register(server);
            point("ad.url", base + "/ad");
            WeatherServer.register(server, base);
            ThemeServer.register(server, base);
            AnalyticsServer.register(server);
            point("analytics.url", base + "/analytics");
            RecommendServer.register(server, base);
            NoticeServer.register(server);
            point("notice.url", base + "/notice/oneword/");
            HotWordServer.register(server);
            point("hotword.url", base + "/hotwords");

            server.start();
        }
        // each Robolectric sandbox has its own servers; the settings point at the caller's
        for (Map.Entry<String, String> e : addresses.entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Records the address that a service's setting points at; start() sets the properties. */
    static void point(String setting, String address) {
        addresses.put(setting, address);
    }

    /** Answers 200 with the body, an empty body as no body at all. */
    static void answer(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers with the status and the body, an empty body as no body at all. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameters of a query string (or a form body), decoded; null gives none. */
    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    public static void main(String[] args) throws Exception {
        start();
        for (Map.Entry<String, String> e : addresses.entrySet()) {
            System.out.println(e.getKey() + " = " + e.getValue());
        }
        System.out.println("stand-in servers running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
