/*
 * Stand-in for the one.app search module's hot-word server, at /hotwords (setting hotword.url): it
 * answers the words of hotwords.txt, one a line, and with ?count=N only the first N.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class HotWordServer {
    private HotWordServer() {
    }

    static void register(HttpServer server) throws IOException {
        List<String> words;
        try (InputStream in = HotWordServer.class.getResourceAsStream("hotwords.txt")) {
            words = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\n"));
        }
        server.createContext("/hotwords", exchange -> {
            String count = StubServers.query(exchange.getRequestURI().getRawQuery()).get("count");
            int n = count == null ? words.size() : Math.min(words.size(), Integer.parseInt(count));
            StubServers.answer(exchange, "text/plain", String.join("\n", words.subList(0, n)));
        });
    }
}
