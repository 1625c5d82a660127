/*
 * Stand-in for the ad server of the embedded ad code (com.dordavik.android.ad), under /ad (setting
 * ad.url). Every answer is a plain placeholder made from the request's publisher: its
 * configuration, its ad page (ad-page.html, whose script asks the SDK's JS bridge for the slot),
 * the slot's ads, an ad's landing page, and the log upload, which it accepts with an empty answer.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AdServer {

    private AdServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/ad/", AdServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServers.query(exchange.getRequestURI().getRawQuery());
        String pub = query.getOrDefault("pub", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ad";
        String forPub = "?pub=" + URLEncoder.encode(pub, "UTF-8");
        String path = exchange.getRequestURI().getPath().substring("/ad/".length());
        String type = "text/json";
        String body;
        if (path.equals("config")) {
            body = "{\"APP_URI\":\"" + base + "/page" + forPub + "\",\"SLOT_URI\":\"" + base + "/slot" + forPub
                    + "\",\"CLICK_URI\":\"" + base + "/click" + forPub + "\",\"LOG_SERVICE_URI\":\"" + base + "/log\""
                    + ",\"REFRESH_FREQUENCY_LIMIT\":\"1000\",\"EXPIRE_MIN\":\"2\",\"ADS_QUANTITY\":\"10\"}";
        } else if (path.equals("page")) {
            type = "text/html";
            try (InputStream in = AdServer.class.getResourceAsStream("ad-page.html")) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("PUB", pub);
            }
        } else if (path.equals("slot")) {
            String cid = pub + "-1";
            body = "{\"ads\":[{\"cid\":\"" + cid + "\",\"title\":\"Ad 1 of " + pub + "\",\"link\":\"" + base + "/click"
                    + forPub + "&cid=" + URLEncoder.encode(cid, "UTF-8") + "\"}]}";
        } else if (path.equals("click")) {
            type = "text/html";
            body = "<html><body><h1>" + query.get("cid") + "</h1><p>Placeholder ad of " + pub + "</p></body></html>";
        } else if (path.equals("log")) {
            exchange.getRequestBody().readAllBytes();
            body = "";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StubServers.answer(exchange, type, body);
    }
}
