/*
 * Stand-in for the theme store's server. GET <base>/api/theme/?format=json[&recommend=1]&lang=en|cn
 * answers the theme list the store parses, built from themes.json: with recommend=1 the
 * recommended (featured) themes, else all of them, most downloaded first; lang=cn gives the
 * Chinese names and descriptions. GET <base>/images/<package>/<n>.png answers a theme's thumbnail
 * (n = 0) or its n-th preview, a solid picture in the theme's colour.
 */
package com.weldator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ThemeServer implements HttpHandler {
    private final String base;
    private final JSONArray themes;

    private ThemeServer(String base) throws IOException, JSONException {
        this.base = base;
        try (InputStream in = ThemeServer.class.getResourceAsStream("themes.json")) {
            themes = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static void register(HttpServer server, String base) throws IOException {
        try {
            server.createContext("/theme", new ThemeServer(base + "/theme"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServers.point("theme.url", base + "/theme");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServers.query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("/theme/api/theme/")) {
                body = list("1".equals(query.get("recommend")), "cn".equals(query.get("lang")))
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/theme/images/") && path.endsWith(".png")) {
                String[] parts = path.substring("/theme/images/".length(), path.length() - 4).split("/");
                JSONObject theme = find(parts[0]);
                if (theme != null && parts.length == 2) {
                    body = picture(Color.decode(theme.getString("color")), parts[1].equals("0"));
                    type = "image/png";
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServers.send(exchange, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
    }

    private String list(boolean recommended, boolean chinese) throws JSONException {
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = themes.getJSONObject(i);
            if (!recommended || theme.getBoolean("recommend")) {
                chosen.add(theme);
            }
        }
        chosen.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("downloads")).reversed());
        JSONArray answer = new JSONArray();
        for (JSONObject theme : chosen) {
            String pkg = theme.getString("package_name");
            JSONArray images = new JSONArray();
            for (int n = 1; n <= theme.getInt("previews"); n++) {
                images.put(base + "/images/" + pkg + "/" + n + ".png");
            }
            answer.put(new JSONObject()
                    .put("name", theme.getString(chinese ? "name_cn" : "name"))
                    .put("package_name", pkg)
                    .put("version", theme.getString("version"))
                    .put("is_pro", theme.getString("is_pro"))
                    .put("download_url", "market://details?id=" + pkg)
                    .put("thumbnail_url", base + "/images/" + pkg + "/0.png")
                    .put("images", images)
                    .put("description", theme.getString(chinese ? "description_cn" : "description"))
                    .put("size", theme.getString("size")));
        }
        return answer.toString();
    }

    private JSONObject find(String pkg) throws JSONException {
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getString("package_name").equals(pkg)) {
                return themes.getJSONObject(i);
            }
        }
        return null;
    }

    /** A solid picture: a thumbnail is 120 x 200, a preview 240 x 400. */
    private static byte[] picture(Color color, boolean thumbnail) throws IOException {
        int scale = thumbnail ? 1 : 2;
        BufferedImage image = new BufferedImage(120 * scale, 200 * scale, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
