/*
 * Stand-in for the font server (not part of the app): lists the TrueType fonts this machine has
 * (fc-list, else /usr/share/fonts; on a machine with none, the one shipped in resources/font) and
 * hands each out as a zip holding one .ttf, behind a per-font
 * download token given by the "download" call. Mounted by StubServer under /font/ (app string
 * resource font_api_base_url). FineFontManager's paths: POST get, POST download, GET file/<id>.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the font list once in the constructor, numbering fonts from 1 in file-name order, so an
 * id stays the same only while the set of found files does. A client must call download before
 * fetching file/<id>, because each download call issues a fresh random token for that font and
 * replaces the last one. The file request is refused with 403 unless its header carries that
 * latest token. Any exception becomes 400 with the exception text as the body.
 */
public class FontStub implements HttpHandler {
    public static final String PREFIX = "/font/";
    public static final String TOKEN_HEADER = "X-Font-Token";

    static class Font {
        int id;
        String name;
        File file;
    }

    private final List<Font> fonts = new ArrayList<>();
    private final ConcurrentHashMap<Integer, String> tokens = new ConcurrentHashMap<>();

    public FontStub() {
        List<File> files = new ArrayList<>();
        try {
            Process p = new ProcessBuilder("fc-list", ":", "file", "family").redirectErrorStream(true).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    int colon = line.indexOf(':');
                    if (colon > 0 && line.substring(0, colon).toLowerCase().endsWith(".ttf")) files.add(new File(line.substring(0, colon)));
                }
            }
            p.waitFor();
        } catch (Exception e) {
            // no fc-list: scan the usual folder
        }
        if (files.isEmpty()) {
            try (Stream<java.nio.file.Path> s = Files.walk(new File("/usr/share/fonts").toPath())) {
                s.filter(x -> x.toString().toLowerCase().endsWith(".ttf")).forEach(x -> files.add(x.toFile()));
            } catch (Exception ignore) {
            }
        }
        if (files.isEmpty()) {
            // a machine without fonts (a bare CI image): the copy shipped with the stand-in
            try (java.io.InputStream in = FontStub.class.getResourceAsStream("/font/CutiveMono.ttf")) {
                File dir = Files.createTempDirectory("fontstub").toFile();
                File f = new File(dir, "CutiveMono.ttf");
                Files.copy(in, f.toPath());
                f.deleteOnExit();
                dir.deleteOnExit();
                files.add(f);
            } catch (Exception ignore) {
            }
        }
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        int id = 1;
        for (File f : files) {
            if (!f.isFile()) continue;
            Font font = new Font();
            font.id = id++;
            font.name = f.getName().replaceAll("(?i)\\.ttf$", "");
            font.file = f;
            fonts.add(font);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
            if (path.equals("get")) {
                JsonObject body = readBody(ex);
                JsonArray list = new JsonArray();
                // "theme" usage: fonts for photo themes (the first half); "setting" and others: all
                String usage = body.has("usage") ? body.get("usage").getAsString() : "";
                int limit = "theme".equals(usage) ? Math.max(1, (fonts.size() + 1) / 2) : fonts.size();
                for (int i = 0; i < limit; i++) {
                    Font f = fonts.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", f.id);
                    o.addProperty("fileSizeByte", f.file.length());
                    o.addProperty("name", f.name);
                    o.addProperty("imageUrl", "");
                    o.addProperty("isHot", i == 0);
                    o.addProperty("isNew", i == fonts.size() - 1);
                    list.add(o);
                }
                JsonObject data = new JsonObject();
                data.add("fonts", list);
                JsonObject res = new JsonObject();
                res.add("data", data);
                json(ex, 200, res);
            } else if (path.equals("download")) {
                JsonObject body = readBody(ex);
                JsonObject res = new JsonObject();
                Font f = body.has("id") ? find(body.get("id").getAsInt()) : null;
                if (f == null) {
                    res.addProperty("resultCode", 404);
                    json(ex, 200, res);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(f.id, token);
                JsonObject header = new JsonObject();
                header.addProperty(TOKEN_HEADER, token);
                JsonObject info = new JsonObject();
                info.addProperty("url", base + "file/" + f.id);
                info.add("headerInfo", header);
                JsonObject data = new JsonObject();
                data.add("downloadInfo", info);
                res.addProperty("resultCode", 200);
                res.add("data", data);
                json(ex, 200, res);
            } else if (path.startsWith("file/")) {
                Font f = find(Integer.parseInt(path.substring(5)));
                String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
                if (f == null || token == null || !token.equals(tokens.get(f.id))) {
                    ThemeStub.send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry(f.file.getName()));
                    zip.write(Files.readAllBytes(f.file.toPath()));
                    zip.closeEntry();
                }
                ThemeStub.send(ex, 200, "application/zip", out.toByteArray());
            } else {
                ThemeStub.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            ThemeStub.send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Font find(int id) {
        for (Font f : fonts) if (f.id == id) return f;
        return null;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readAllBytes();
        if (b.length == 0) return new JsonObject();
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        ThemeStub.send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
