/*
 * Stand-in for the launcher's analytics server (AnalyticsManager), under /analytics (setting
 * analytics.url): it takes the device register and the daily open log, POSTed as JSON, keeps
 * each in memory in the order it came, and answers with the kind of report it took.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnalyticsServer {
    /** The reports received, each its path under /analytics and its body. */
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    private AnalyticsServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/analytics/", exchange -> {
            String kind = exchange.getRequestURI().getPath().substring("/analytics".length());
            received.add(new String[] { kind, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) });
            StubServers.answer(exchange, "application/json", "{\"received\":\"" + kind + "\"}");
        });
    }
}
