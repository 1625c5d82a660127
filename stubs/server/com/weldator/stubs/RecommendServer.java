/*
 * Stand-in for the recommendation server that RecommendManager fetches its daily lists from, and
 * for the download and icon addresses those lists name. Under its path (the setting
 * recommend.url) it answers:
 *   /recommend/                  the online list, /forpartner/recommend.json the offline list,
 *                                both {"campaigns": {"campaign<id>": {...}}} from recommend.json,
 *                                with trackurl and icon_url pointing back at this server;
 *   /apk/<package>.apk           the app's apk bytes (a zip naming the package, about as long as the
 *                                data file's size), paced like a network, from a "Range: bytes=N-"
 *                                offset if asked;
 *   /icon/<package>.png          a square PNG icon in a colour made from the package name.
 */
package com.weldator.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class RecommendServer implements HttpHandler {
    static final String PATH = "/recommend-server";
    /** Apks go out this many bytes every 5 ms, about 6 MB a second, as over a real network. */
    private static final int CHUNK = 32 * 1024;
    private final JsonObject data;

    private RecommendServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                RecommendServer.class.getResourceAsStream("recommend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static void register(HttpServer server, String base) {
        server.createContext(PATH, new RecommendServer());
        StubServers.point("recommend.url", base + PATH);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH;
        if (path.equals("/recommend/")) {
            StubServers.send(exchange, 200, "application/json", campaigns("online", base));
        } else if (path.equals("/forpartner/recommend.json")) {
            StubServers.send(exchange, 200, "application/json", campaigns("offline", base));
        } else if (path.startsWith("/apk/") && find(name(path, ".apk")) != null) {
            byte[] apk = apk(name(path, ".apk"), find(name(path, ".apk")).get("size").getAsInt());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            byte[] part = java.util.Arrays.copyOfRange(apk, Math.min(from, apk.length), apk.length);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, part.length);
            OutputStream out = exchange.getResponseBody();
            for (int i = 0; i < part.length; i += CHUNK) {
                out.write(part, i, Math.min(CHUNK, part.length - i));
                out.flush();
                sleep();
            }
            out.close();
        } else if (path.startsWith("/icon/") && find(name(path, ".png")) != null) {
            StubServers.send(exchange, 200, "image/png", icon(name(path, ".png")));
        } else {
            StubServers.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String name(String path, String suffix) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        return file.endsWith(suffix) ? file.substring(0, file.length() - suffix.length()) : "";
    }

    private JsonObject find(String packageName) {
        for (String list : new String[] { "online", "offline" }) {
            for (JsonElement app : data.getAsJsonArray(list)) {
                if (app.getAsJsonObject().get("trace_app_id").getAsString().equals(packageName)) {
                    return app.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private byte[] campaigns(String list, String base) {
        JsonObject campaigns = new JsonObject();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            String packageName = app.get("trace_app_id").getAsString();
            app.remove("size");
            app.addProperty("trackurl", base + "/apk/" + packageName + ".apk");
            app.addProperty("icon_url", base + "/icon/" + packageName + ".png");
            campaigns.add("campaign" + app.get("campaign_id").getAsString(), app);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.add("campaigns", campaigns);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A zip of about size bytes: the package name, then stored filler. */
    private static byte[] apk(String packageName, int size) throws IOException {
        byte[] filler = new byte[Math.max(0, size - 2 * packageName.length() - 200)];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(packageName));
        zip.write(packageName.getBytes(StandardCharsets.UTF_8));
        ZipEntry entry = new ZipEntry("filler");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(filler.length);
        CRC32 crc = new CRC32();
        crc.update(filler);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(filler);
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] icon(String packageName) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((packageName.hashCode() & 0xff) / 255f, 0.6f, 0.85f)));
        g.fillRoundRect(0, 0, 96, 96, 24, 24);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
