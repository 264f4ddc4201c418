/*
 * Stand-in for the ad servers (FineAD ad configuration, the Criteo bid server, the cross-promotion
 * (CPI) ad server and the mini-game server), served under /ad/. Answers are computed from the request
 * and the data file ad-data.json (classpath /ad/ad-data.json, or
 * stubs/server/resources/ad/ad-data.json):
 *   GET  /ad/config?app_key&package       -> {resultCode, data:{testMode, variables, placements}};
 *                                            criteo_request_url points back at this server
 *   GET  /ad/ip                            -> the caller's IP address (text)
 *   POST /ad/criteo/bid?profile            -> one bid for the impression (size, zone, app name from the
 *                                            request) when zoneid is set and floorprice <= maxBidPrice,
 *                                            else no bid ({"seatbid":[]})
 *   GET  /ad/cpi/get?media_id&zone_id&count&device_id
 *                                          -> {resultCode, data:{maxAgeSec, ads[]}}: up to count apps,
 *                                            starting at an offset taken from zone and device;
 *                                            resultCode 401 without media_id
 *   GET  /ad/cpi/exposure?id&zone&device   -> counts the exposure, "OK"
 *   GET  /ad/game/list?types&user_id       -> {resultCode, data:{games[]}} (of the given types, or all)
 *   GET  /ad/game/play?id&user_id          -> the game's page
 *   GET  /ad/image/<name>.png              -> a plain one-colour placeholder image (colour from name)
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class AdStub implements HttpHandler {

    public static final String PREFIX = "/ad/";
    private static final String DATA_RESOURCE = "/ad/ad-data.json";
    private static final String DATA_FILE = "stubs/server/resources/ad/ad-data.json";

    private final JsonObject data;
    /** "id|zone" -> exposures counted */
    private final Map<String, Integer> exposures = new HashMap<>();

    public AdStub() {
        this.data = loadData();
    }

    private static JsonObject loadData() {
        try (InputStream in = AdStub.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException ignore) {
        }
        try {
            return JsonParser.parseString(Files.readString(new File(DATA_FILE).toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("ad-data.json not found", e);
        }
    }

    /** How many exposures of the CPI app id were reported (for tests). */
    public synchronized int exposureCount(String id) {
        int n = 0;
        for (Map.Entry<String, Integer> e : exposures.entrySet()) if (e.getKey().startsWith(id + "|")) n += e.getValue();
        return n;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("config")) {
                json(ex, 200, config(host, q));
            } else if (path.equals("ip")) {
                text(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.startsWith("criteo/") && "POST".equals(ex.getRequestMethod())) {
                JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                json(ex, 200, bid(body));
            } else if (path.equals("cpi/get")) {
                json(ex, 200, cpi(host, q));
            } else if (path.equals("cpi/exposure")) {
                synchronized (this) {
                    exposures.merge(q.getOrDefault("id", "") + "|" + q.getOrDefault("zone", ""), 1, Integer::sum);
                }
                text(ex, 200, "text/plain", "OK");
            } else if (path.equals("game/list")) {
                json(ex, 200, games(host, q));
            } else if (path.equals("game/play")) {
                JsonObject game = findGame(q.get("id"));
                if (game == null) text(ex, 404, "text/plain", "no such game");
                else text(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + game.get("name").getAsString()
                        + "</title></head><body><h1>" + game.get("name").getAsString() + "</h1><p>player: "
                        + q.getOrDefault("user_id", "guest") + "</p></body></html>");
            } else if (path.startsWith("image/") && path.endsWith(".png")) {
                image(ex, path.substring("image/".length(), path.length() - 4));
            } else {
                text(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            text(ex, 400, "text/plain", "bad request: " + e.getMessage());
        }
    }

    private JsonObject config(String host, Map<String, String> q) {
        String pkg = q.getOrDefault("package", "");
        JsonObject variables = new JsonObject();
        variables.addProperty("criteo_request_url", host + "/ad/criteo/bid?profile=" + pkg);
        variables.addProperty("ad_tester_package", data.get("testerPackage").getAsString());
        JsonObject d = new JsonObject();
        d.addProperty("testMode", data.get("testMode").getAsBoolean());
        d.add("variables", variables);
        d.add("placements", data.getAsJsonObject("placements").deepCopy());
        return result(200, d);
    }

    private JsonObject bid(JsonObject req) {
        JsonObject res = new JsonObject();
        JsonArray seatbid = new JsonArray();
        res.add("seatbid", seatbid);
        JsonObject imp = req.getAsJsonObject("impressions");
        String zone = imp == null || !imp.has("zoneid") || imp.get("zoneid").isJsonNull() ? "" : imp.get("zoneid").getAsString();
        JsonObject criteo = data.getAsJsonObject("criteo");
        float floor = imp == null || !imp.has("floorprice") ? 0 : imp.get("floorprice").getAsFloat();
        float max = criteo.get("maxBidPrice").getAsFloat();
        if (zone.isEmpty() || floor > max) return res;

        int w = 300, h = 250;
        if (imp.has("sizes") && imp.getAsJsonArray("sizes").size() > 0) {
            JsonObject size = imp.getAsJsonArray("sizes").get(0).getAsJsonObject();
            w = size.get("w").getAsInt();
            h = size.get("h").getAsInt();
        }
        JsonArray advertisers = criteo.getAsJsonArray("advertisers");
        JsonObject adv = advertisers.get(Math.floorMod(zone.hashCode(), advertisers.size())).getAsJsonObject();
        String appName = req.has("app") && req.getAsJsonObject("app").has("name") ? req.getAsJsonObject("app").get("name").getAsString() : "";

        JsonObject bid = new JsonObject();
        bid.addProperty("adm", "<a href=\"" + adv.get("landing").getAsString() + "\" style=\"display:block;width:" + w + "px;height:" + h
                + "px;background:#1E3A5F;color:#FFFFFF;text-decoration:none;font:14px sans-serif\">" + adv.get("title").getAsString()
                + " · " + appName + "</a><script>");
        bid.addProperty("payload", zone);
        bid.addProperty("bidprice", Math.min(max, Math.max(floor, 1f) * 1.2f));
        bid.addProperty("adomain", adv.get("adomain").getAsString());
        bid.addProperty("crid", "cr-" + Math.floorMod((zone + adv.get("adomain").getAsString()).hashCode(), 100000));
        bid.addProperty("impid", imp.has("id") ? imp.get("id").getAsString() : "1");
        bid.addProperty("traceid", req.has("requestid") ? req.get("requestid").getAsString() : "");
        bid.addProperty("w", w);
        bid.addProperty("h", h);
        bid.addProperty("currency", req.has("auction") ? req.getAsJsonObject("auction").get("currency").getAsString() : "KRW");
        JsonArray bids = new JsonArray();
        bids.add(bid);
        JsonObject seat = new JsonObject();
        seat.add("bid", bids);
        seatbid.add(seat);
        return res;
    }

    private JsonObject cpi(String host, Map<String, String> q) {
        String media = q.getOrDefault("media_id", "");
        if (media.isEmpty()) return result(401, null);
        String zone = q.getOrDefault("zone_id", "");
        String device = q.getOrDefault("device_id", "");
        int count = Math.max(0, Integer.parseInt(q.getOrDefault("count", "4")));
        JsonObject cpi = data.getAsJsonObject("cpi");
        JsonArray apps = cpi.getAsJsonArray("apps");
        JsonArray ads = new JsonArray();
        int start = Math.floorMod((zone + device).hashCode(), apps.size());
        for (int i = 0; i < Math.min(count, apps.size()); i++) {
            JsonObject app = apps.get((start + i) % apps.size()).getAsJsonObject();
            String pkg = app.get("appPackageName").getAsString();
            JsonObject ad = new JsonObject();
            ad.addProperty("exposureType", app.get("exposureType").getAsInt());
            ad.addProperty("appPackageName", pkg);
            ad.addProperty("iconUrl", host + "/ad/image/" + pkg + ".png");
            ad.addProperty("adTitle", app.get("adTitle").getAsString());
            ad.addProperty("adLinkUrl", "market://details?id=" + pkg + "&referrer=" + media);
            ad.addProperty("exposureUrl", host + "/ad/cpi/exposure?id=" + pkg + "&zone=" + zone + "&device=" + device);
            ads.add(ad);
        }
        JsonObject d = new JsonObject();
        d.addProperty("maxAgeSec", cpi.get("maxAgeSec").getAsInt());
        d.add("ads", ads);
        return result(200, d);
    }

    private JsonObject games(String host, Map<String, String> q) {
        String typesParam = q.getOrDefault("types", "");
        Set<String> types = typesParam.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(typesParam.split(",")));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            if (!types.isEmpty() && !types.contains(g.get("type").getAsString())) continue;
            String id = g.get("id").getAsString();
            JsonObject game = g.deepCopy();
            game.addProperty("icon", host + "/ad/image/game-" + id + ".png");
            game.addProperty("wideImage", host + "/ad/image/game-" + id + "-wide.png");
            game.addProperty("url", host + "/ad/game/play?id=" + id);
            list.add(game);
        }
        JsonObject d = new JsonObject();
        d.add("games", list);
        return result(200, d);
    }

    private JsonObject findGame(String id) {
        for (JsonElement e : data.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject result(int code, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        if (d != null) o.add("data", d);
        return o;
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        boolean wide = name.endsWith("-wide");
        BufferedImage img = new BufferedImage(wide ? 300 : 96, wide ? 200 : 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int hash = name.hashCode();
        g.setColor(new Color(64 + Math.floorMod(hash, 160), 64 + Math.floorMod(hash >> 8, 160), 64 + Math.floorMod(hash >> 16, 160)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        text(ex, status, "application/json; charset=utf-8", body.toString());
    }

    private static void text(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
