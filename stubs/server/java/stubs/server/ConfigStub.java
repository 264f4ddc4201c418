/*
 * Stand-in for the SDK config / push server (ConfigClient, FineFCMManager), served under /config/.
 * Answers are computed from the request and the data file config-data.json (classpath
 * /config/config-data.json, or stubs/server/resources/config/config-data.json):
 *   POST /config/configurations   {appKey, appVersion, firstStart}  -> config of the entry whose
 *                                  app-version range holds appVersion (404 resultCode otherwise)
 *   POST /config/daily            {appKey, dau}                     -> counts the day's pings per app
 *   POST /config/contents         {appKey, categoryIds[]}           -> categoryResources of those ids
 *   GET  /config/db/<file>.zip    (header X-App-Key)                -> the category's SQLite database
 *                                  <file>, built from its data file contents/<category>.json (table
 *                                  "contents": its columns and items), zipped
 *   POST /config/notibar/shopping {appKey, langCode}                -> {maxAgeSec, link}
 *   POST /config/push/register    {appKey, token, topics[]}         -> notices for those topics
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes each request by the path after the prefix: a GET under db/ builds its zip on the fly, any
 * other non-POST gets 405, and a POST is parsed, kept in LAST_REQUEST, and matched to its app
 * entry before dispatch. An unknown app gets status 200 with resultCode 404 on every path but the
 * shopping one, which gets a real 404. Any runtime failure while parsing the body or reading the
 * data becomes 400. The ping counts and token registrations live only in memory, guarded by
 * synchronized methods, so each new handler starts with them empty.
 */
public final class ConfigStub implements HttpHandler {

    public static final String PREFIX = "/config/";
    private static final String DATA_RESOURCE = "/config/config-data.json";
    private static final String DATA_FILE = "stubs/server/resources/config/config-data.json";
    private static final String CONTENTS_RESOURCE = "/config/contents/";
    private static final String CONTENTS_DIR = "stubs/server/resources/config/contents/";

    private final JsonObject data;
    /** appKey -> day -> number of daily pings */
    private final Map<String, Map<String, Integer>> dailyCounts = new HashMap<>();
    /** appKey -> token -> topics */
    private final Map<String, Map<String, Set<String>>> registrations = new HashMap<>();
    /** The body of the last POST to each path, for tests that check what the app sends. */
    public static final Map<String, JsonObject> LAST_REQUEST = new java.util.concurrent.ConcurrentHashMap<>();

    public ConfigStub() {
        this.data = loadData();
    }

    private static JsonObject loadData() {
        try (InputStream in = ConfigStub.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException ignore) {
        }
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("config stub data not found", e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("db/")) {
                serveDb(ex, path.substring(3));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, error(405));
                return;
            }
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            LAST_REQUEST.put(path, body);
            String appKey = str(body, "appKey");
            JsonObject app = appKey == null ? null : obj(obj(data, "apps"), appKey);
            if (app == null) {
                send(ex, "notibar/shopping".equals(path) ? 404 : 200, error(404));
                return;
            }
            switch (path) {
                case "configurations": send(ex, 200, configurations(app, body)); break;
                case "daily": send(ex, 200, daily(appKey)); break;
                case "contents": send(ex, 200, contents(ex, app, body)); break;
                case "notibar/shopping": shopping(ex, app, body); break;
                case "push/register": send(ex, 200, register(appKey, app, body)); break;
                default: send(ex, 404, error(404));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(400));
        }
    }

    private JsonObject configurations(JsonObject app, JsonObject body) {
        JsonObject entry = entryForVersion(app, str(body, "appVersion"));
        if (entry == null) return error(404);
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", 200);
        out.add("configVersion", entry.get("configVersion"));
        out.add("config", entry.get("config"));
        if (entry.has("configForInstallation")) out.add("configForInstallation", entry.get("configForInstallation"));
        // The one-time install setup is sent to a first start only.
        boolean firstStart = body.has("firstStart") && body.get("firstStart").getAsBoolean();
        if (firstStart && entry.has("configuration")) out.add("configuration", entry.get("configuration"));
        if (entry.has("additionalResourceInfos")) out.add("additionalResourceInfos", entry.get("additionalResourceInfos"));
        return out;
    }

    private synchronized JsonObject daily(String appKey) {
        String day = LocalDate.now().toString();
        Map<String, Integer> byDay = dailyCounts.computeIfAbsent(appKey, k -> new HashMap<>());
        int count = byDay.merge(day, 1, Integer::sum);
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", 200);
        out.addProperty("day", day);
        out.addProperty("count", count);
        return out;
    }

    private JsonObject contents(HttpExchange ex, JsonObject app, JsonObject body) {
        JsonObject contents = obj(app, "contents");
        JsonObject resources = new JsonObject();
        JsonArray ids = body.has("categoryIds") ? body.getAsJsonArray("categoryIds") : new JsonArray();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX + "db/";
        for (JsonElement idEl : ids) {
            String id = idEl.getAsString();
            JsonObject c = obj(contents, id);
            if (c == null) continue;
            JsonObject info = new JsonObject();
            info.add("resourceVersion", c.get("resourceVersion"));
            info.addProperty("resourceDownloadUrl", base + str(c, "file") + ".zip");
            JsonObject headers = new JsonObject();
            headers.addProperty("X-App-Key", str(body, "appKey"));
            info.add("headerInfo", headers);
            resources.add(id, info);
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", 200);
        out.add("categoryResources", resources);
        return out;
    }

    private void shopping(HttpExchange ex, JsonObject app, JsonObject body) throws IOException {
        JsonObject shopping = obj(app, "notibarShopping");
        if (shopping == null) {
            send(ex, 404, error(404));
            return;
        }
        String lang = str(body, "langCode");
        JsonObject out = new JsonObject();
        out.add("maxAgeSec", shopping.get("maxAgeSec"));
        out.addProperty("link", str(shopping, "link").replace("{lang}", lang == null ? "" : lang));
        send(ex, 200, out);
    }

    private synchronized JsonObject register(String appKey, JsonObject app, JsonObject body) {
        Set<String> topics = new HashSet<>();
        if (body.has("topics")) for (JsonElement t : body.getAsJsonArray("topics")) topics.add(t.getAsString());
        String token = str(body, "token");
        if (token != null) registrations.computeIfAbsent(appKey, k -> new HashMap<>()).put(token, topics);

        JsonArray notices = new JsonArray();
        JsonArray all = app.has("notices") ? app.getAsJsonArray("notices") : new JsonArray();
        for (JsonElement n : all) {
            JsonObject notice = n.getAsJsonObject();
            JsonArray sendTopics = obj(notice, "sendTo") == null ? null : obj(notice, "sendTo").getAsJsonArray("topics");
            boolean match = sendTopics == null || sendTopics.size() == 0;
            if (!match) for (JsonElement t : sendTopics) if (topics.contains(t.getAsString())) { match = true; break; }
            if (!match) continue;
            JsonObject copy = notice.deepCopy();
            copy.remove("sendTo");
            notices.add(copy);
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", 200);
        JsonObject entry = entryForVersion(app, str(body, "appVersion"));
        if (entry == null && app.has("versions") && app.getAsJsonArray("versions").size() > 0)
            entry = app.getAsJsonArray("versions").get(0).getAsJsonObject();
        if (entry != null) out.add("configVersion", entry.get("configVersion"));
        out.add("notices", notices);
        return out;
    }

    private void serveDb(HttpExchange ex, String name) throws IOException {
        String plain = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        String appKey = ex.getRequestHeaders().getFirst("X-App-Key");
        JsonObject contents = appKey == null ? null : obj(obj(obj(data, "apps"), appKey), "contents");
        String category = null;
        if (contents != null) {
            for (Map.Entry<String, JsonElement> e : contents.entrySet()) {
                if (plain.equals(str(e.getValue().getAsJsonObject(), "file"))) category = e.getKey();
            }
        }
        JsonObject items = category == null ? null : loadContents(category);
        if (items == null) {
            send(ex, 404, error(404));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(plain));
            zip.write(buildDatabase(items));
            zip.closeEntry();
        }
        byte[] out = bytes.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The category's data file, or null when it has none. */
    private static JsonObject loadContents(String category) {
        if (!category.matches("[a-z0-9_]+")) return null;
        try (InputStream in = ConfigStub.class.getResourceAsStream(CONTENTS_RESOURCE + category + ".json")) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException ignore) {
        }
        File f = new File(CONTENTS_DIR + category + ".json");
        if (!f.isFile()) return null;
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The table "contents" with the data file's columns ([name, type] pairs; the INTEGER PRIMARY KEY
     * column is the row id) and one row per item (an object of column values).
     */
    static byte[] buildDatabase(JsonObject items) {
        JsonArray columns = items.getAsJsonArray("columns");
        StringBuilder sql = new StringBuilder("CREATE TABLE contents (");
        String keyColumn = null;
        for (int i = 0; i < columns.size(); i++) {
            JsonArray col = columns.get(i).getAsJsonArray();
            String colName = col.get(0).getAsString(), type = col.get(1).getAsString();
            if (i > 0) sql.append(", ");
            sql.append(colName).append(' ').append(type);
            if ("INTEGER PRIMARY KEY".equalsIgnoreCase(type)) keyColumn = colName;
        }
        sql.append(')');
        SqliteFileWriter.Table table = new SqliteFileWriter.Table("contents", sql.toString());
        long nextId = 1;
        for (JsonElement el : items.getAsJsonArray("items")) {
            JsonObject item = el.getAsJsonObject();
            long rowid = keyColumn != null && item.has(keyColumn) ? item.get(keyColumn).getAsLong() : nextId;
            nextId = rowid + 1;
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < columns.size(); i++) {
                String colName = columns.get(i).getAsJsonArray().get(0).getAsString();
                JsonElement v = item.get(colName);
                if (colName.equals(keyColumn) || v == null || v.isJsonNull()) values[i] = null;
                else if (v.getAsJsonPrimitive().isNumber()) values[i] = v.getAsLong();
                else values[i] = v.getAsString();
            }
            table.add(rowid, values);
        }
        java.util.List<SqliteFileWriter.Table> tables = new java.util.ArrayList<>();
        tables.add(table);
        return SqliteFileWriter.write(tables);
    }

    /** The version entry whose [minAppVersion, maxAppVersion] holds the app version (dotted numbers). */
    private static JsonObject entryForVersion(JsonObject app, String appVersion) {
        if (!app.has("versions")) return null;
        for (JsonElement e : app.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            String min = str(v, "minAppVersion");
            String max = str(v, "maxAppVersion");
            if (appVersion == null) return v;
            if (min != null && compareVersion(appVersion, min) < 0) continue;
            if (max != null && compareVersion(appVersion, max) > 0) continue;
            return v;
        }
        return null;
    }

    static int compareVersion(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? num(pa[i]) : 0, y = i < pb.length ? num(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int num(String s) {
        try { return Integer.parseInt(s.replaceAll("[^0-9]", "")); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonObject()) return null;
        return o.getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).getAsString();
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] out = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }
}
