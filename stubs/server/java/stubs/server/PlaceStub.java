/*
 * Stand-in for the domestic place-search server (not part of the app). Answers the GET calls of the
 * app's PlaceRetrofitService under its path prefix: search (type=district or type=place) finds the
 * entries of its own place list (resources place/places.json) whose title contains the query, and
 * address reverse-geocodes point=x,y (longitude,latitude) to the nearest district. The answer has the
 * {response:{status, result:{items:[...]}}} shape the app reads; the key parameter is not checked.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the place list once and answers each request by scanning it. search compares titles with
 * all spaces removed on both sides. address picks the district with the smallest squared distance
 * in raw coordinate units. item shapes each match and writes x and y as strings. Any route other
 * than search or address gets a 404 whose body is the usual shape with NOT_FOUND and no items.
 */
public final class PlaceStub implements HttpHandler {

    /** Path prefix this stand-in is served under (the app's place_api_base_url). */
    public static final String PREFIX = "/place/";

    private final List<JsonObject> places = new ArrayList<>();
    private final Gson gson = new Gson();

    public PlaceStub() {
        JsonObject root = JsonParser.parseString(WeatherStub.read("place/places.json")).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("places")) places.add(e.getAsJsonObject());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String route = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.replaceFirst("^/", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonArray items = new JsonArray();
        if (route.equals("search")) {
            String text = q.getOrDefault("query", "").trim();
            String type = q.getOrDefault("type", "district");
            if (!text.isEmpty()) {
                for (JsonObject p : places) {
                    if (!type.equals(p.get("type").getAsString())) continue;
                    if (!p.get("title").getAsString().replace(" ", "").contains(text.replace(" ", ""))) continue;
                    items.add(item(p));
                }
            }
        } else if (route.equals("address")) {
            String[] point = q.getOrDefault("point", "").split(",");
            if (point.length == 2) {
                double x = Double.parseDouble(point[0].trim()), y = Double.parseDouble(point[1].trim());
                JsonObject best = null;
                double bestD = Double.MAX_VALUE;
                for (JsonObject p : places) {
                    if (!"district".equals(p.get("type").getAsString())) continue;
                    double d = Math.pow(p.get("x").getAsDouble() - x, 2) + Math.pow(p.get("y").getAsDouble() - y, 2);
                    if (d < bestD) { bestD = d; best = p; }
                }
                if (best != null) {
                    JsonObject it = item(best);
                    it.addProperty("text", best.get("title").getAsString());
                    items.add(it);
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", items.size() > 0 ? "OK" : "NOT_FOUND");
        JsonObject result = new JsonObject();
        result.add("items", items);
        response.add("result", result);
        JsonObject root = new JsonObject();
        root.add("response", response);
        byte[] out = gson.toJson(root).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(route.equals("search") || route.equals("address") ? 200 : 404, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static JsonObject item(JsonObject p) {
        JsonObject it = new JsonObject();
        it.addProperty("title", p.get("title").getAsString());
        JsonObject point = new JsonObject();
        point.addProperty("x", String.valueOf(p.get("x").getAsDouble()));
        point.addProperty("y", String.valueOf(p.get("y").getAsDouble()));
        it.add("point", point);
        if (p.has("parcel")) {
            JsonObject address = new JsonObject();
            address.addProperty("parcel", p.get("parcel").getAsString());
            it.add("address", address);
        }
        return it;
    }
}
