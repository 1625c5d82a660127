/*
 * Stand-in for the notice bar's word server (NoticeBar.postWord), at /notice/oneword/ (setting
 * notice.url): it takes the form-posted word, keeps it in memory in the order it came, and answers
 * with the word it took.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NoticeServer {
    /** The words received. */
    public static final List<String> words = Collections.synchronizedList(new ArrayList<String>());

    private NoticeServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/notice/oneword/", exchange -> {
            String word = StubServers.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("word");
            words.add(word);
            StubServers.answer(exchange, "text/plain", String.valueOf(word));
        });
    }
}
