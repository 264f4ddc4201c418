/*
 * Stand-in for the news (contents hub) server (not part of the app), served under /news/.
 * Answers from its own article list (resources news/articles.json):
 *   GET /news/lineNews[?category=a,b]  -> {updateTerm, items:[{id, title, category, categoryName}]}
 *                                         newest first, only the asked categories when given
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the article file once in the constructor and keeps it. Each lineNews request works on deep
 * copies of the matching articles, so adding categoryName never changes the loaded data. send
 * writes every answer, including the 404, as UTF-8 JSON with its exact byte length.
 */
public class NewsStub implements HttpHandler {
    public static final String PREFIX = "/news/";
    private final JsonObject data;

    public NewsStub() {
        try (InputStream in = NewsStub.class.getResourceAsStream("/news/articles.json")) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PREFIX.length());
        if (!path.equals("lineNews")) {
            send(ex, 404, "{\"error\":\"unknown path\"}");
            return;
        }
        Set<String> wanted = new HashSet<>();
        String query = ex.getRequestURI().getQuery();
        if (query != null && query.startsWith("category=")) {
            wanted.addAll(Arrays.asList(query.substring("category=".length()).split(",")));
        }
        JsonObject names = data.getAsJsonObject("categoryNames");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("articles")) {
            JsonObject article = e.getAsJsonObject();
            String category = article.get("category").getAsString();
            if (!wanted.isEmpty() && !wanted.contains(category)) continue;
            JsonObject item = article.deepCopy();
            if (names.has(category)) item.add("categoryName", names.get(category));
            items.add(item);
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> o.get("id").getAsLong()).reversed());
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        JsonObject answer = new JsonObject();
        answer.add("updateTerm", data.get("updateTerm"));
        answer.add("items", array);
        send(ex, 200, answer.toString());
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
