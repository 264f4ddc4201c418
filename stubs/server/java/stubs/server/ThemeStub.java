/*
 * Stand-in for the theme server (not part of the app): answers ScreenThemeHttpManager's and the theme
 * SDK's requests from its own image list (resources/theme/images.json) and serves the images themselves,
 * drawn as one plain colour each (PNG for still images, a two-frame GIF for GIF images).
 * Mounted by StubServer under /theme/ (app string resource theme_api_base_url).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the image list in the constructor and serves every route from it. JSON routes read the
 * request body, record it in LAST_REQUEST, and build image entries whose URLs point back at this
 * server through the request's Host header. images/ paths draw a solid-colour picture anew on each
 * request. Searches add to searchCount, which changes the keyword ranking used by main's banners
 * and by keywordRank. keywordRank also keeps the ranking it returned, so the next call can report
 * each keyword's rankChange. Any exception while handling a request becomes a 400 whose body is
 * the exception text.
 */
public class ThemeStub implements HttpHandler {
    public static final String PREFIX = "/theme/";

    static class Image {
        String id;
        String imageCategory;
        String keyword;
        String color;
    }

    private final List<Image> images = new ArrayList<>();
    /** How often each keyword was searched here; the ranking counts these with the images' tags. */
    private final Map<String, Integer> searchCount = new LinkedHashMap<>();
    private List<String> lastRanking = new ArrayList<>();
    /** The body of the last request to each path, for tests that check what the app sends. */
    public static final Map<String, JsonObject> LAST_REQUEST = new java.util.concurrent.ConcurrentHashMap<>();

    public ThemeStub() {
        try (InputStream in = ThemeStub.class.getResourceAsStream("/theme/images.json")) {
            Image[] list = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Image[].class);
            for (Image i : list) images.add(i);
        } catch (Exception e) {
            throw new IllegalStateException("theme/images.json missing", e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PREFIX;
            if (path.startsWith("images/")) {
                serveImage(ex, path.substring("images/".length()));
                return;
            }
            JsonObject body = readBody(ex);
            LAST_REQUEST.put(path, body);
            JsonObject res;
            switch (path) {
                case "keyboard/photoThemeImage/main": res = main(base); break;
                case "keyboard/photoThemeImage/recommend/get": res = recommend(base, body); break;
                case "keyboard/photoThemeImage/recommend/mix": res = mix(base); break;
                case "keyboard/themeKeyword/get": res = keywordRank(); break;
                case "keyboard/photoThemeImage/search/1.1": res = search(base, body); break;
                case "keyboard/photoThemeImage/report": res = report(body); break;
                default:
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        byte[] b = ex.getRequestBody().readAllBytes();
        if (b.length == 0) return new JsonObject();
        return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject toJson(String base, Image i) {
        JsonObject o = new JsonObject();
        String ext = "gif".equals(i.imageCategory) ? ".gif" : ".png";
        o.addProperty("id", i.id);
        o.addProperty("imageUrl", base + "images/" + i.id + ext);
        o.addProperty("thumbnailUrl", base + "images/" + i.id + "_thumb.png");
        o.addProperty("imageCategory", i.imageCategory);
        o.addProperty("keyword", i.keyword);
        return o;
    }

    private JsonArray list(String base, String category, int start, int count) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (Image i : images) {
            if (category != null && !category.equals(i.imageCategory)) continue;
            if (n++ < start) continue;
            if (a.size() >= count) break;
            a.add(toJson(base, i));
        }
        return a;
    }

    private JsonObject main(String base) {
        JsonObject rec = new JsonObject();
        rec.add("still", list(base, "still", 0, 4));
        rec.add("gif", list(base, "gif", 0, 4));
        JsonArray banners = new JsonArray();
        for (String keyword : ranking()) {
            if (banners.size() >= 2) break;
            for (Image i : images) {
                if (i.keyword.equals(keyword)) {
                    JsonObject b = new JsonObject();
                    b.addProperty("imageUrl", base + "images/" + i.id + "_thumb.png");
                    b.addProperty("keyword", keyword);
                    banners.add(b);
                    break;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("recommendedImages", rec);
        data.add("banners", banners);
        JsonObject res = new JsonObject();
        res.add("data", data);
        return res;
    }

    private JsonObject recommend(String base, JsonObject body) {
        String category = body.has("imageCategory") ? body.get("imageCategory").getAsString() : "still";
        int start = body.has("start") ? body.get("start").getAsInt() : 0;
        int count = body.has("count") ? body.get("count").getAsInt() : 20;
        JsonObject data = new JsonObject();
        data.add("images", list(base, category, start, count));
        JsonObject res = new JsonObject();
        res.add("data", data);
        return res;
    }

    private JsonObject mix(String base) {
        JsonObject res = new JsonObject();
        JsonArray mixed = new JsonArray();
        JsonArray still = list(base, "still", 0, 3), gif = list(base, "gif", 0, 3);
        for (int i = 0; i < Math.max(still.size(), gif.size()); i++) {
            if (i < still.size()) mixed.add(still.get(i));
            if (i < gif.size()) mixed.add(gif.get(i));
        }
        res.add("images", mixed);
        res.add("recommendedImages", new JsonArray());
        return res;
    }

    /** Keywords by (images tagged + times searched), most first. */
    private synchronized List<String> ranking() {
        Map<String, Integer> score = new LinkedHashMap<>();
        for (Image i : images) score.merge(i.keyword, 1, Integer::sum);
        for (Map.Entry<String, Integer> e : searchCount.entrySet()) score.merge(e.getKey(), e.getValue(), Integer::sum);
        List<String> keys = new ArrayList<>(score.keySet());
        keys.sort((a, b) -> score.get(b) - score.get(a));
        return keys;
    }

    private synchronized JsonObject keywordRank() {
        List<String> now = ranking();
        JsonArray a = new JsonArray();
        for (int r = 0; r < now.size(); r++) {
            JsonObject o = new JsonObject();
            o.addProperty("keyword", now.get(r));
            int before = lastRanking.indexOf(now.get(r));
            o.addProperty("rankChange", before < 0 ? 0 : before - r);
            a.add(o);
        }
        lastRanking = now;
        JsonObject res = new JsonObject();
        res.add("themeKeywordRank", a);
        return res;
    }

    private JsonObject search(String base, JsonObject body) {
        String keyword = body.has("keyword") ? body.get("keyword").getAsString().trim() : "";
        boolean gif = !body.has("includeGif") || body.get("includeGif").getAsBoolean();
        boolean still = !body.has("includeStill") || body.get("includeStill").getAsBoolean();
        int rows = body.has("rowPerPage") ? body.get("rowPerPage").getAsInt() : 100;
        int page = body.has("page") ? Math.max(1, body.get("page").getAsInt()) : 1;
        synchronized (this) {
            if (!keyword.isEmpty()) searchCount.merge(keyword, 1, Integer::sum);
        }
        JsonArray found = new JsonArray(), recommended = new JsonArray();
        int skip = (page - 1) * rows;
        for (Image i : images) {
            boolean typeOk = "gif".equals(i.imageCategory) ? gif : still;
            if (!typeOk) continue;
            if (!keyword.isEmpty() && i.keyword.contains(keyword)) {
                if (skip-- > 0) continue;
                if (found.size() < rows) found.add(toJson(base, i));
            } else if (recommended.size() < 4) {
                recommended.add(toJson(base, i));
            }
        }
        JsonObject res = new JsonObject();
        res.add("images", found);
        res.add("recommendedImages", recommended);
        return res;
    }

    private JsonObject report(JsonObject body) {
        String url = body.has("imageUrl") && !body.get("imageUrl").isJsonNull() ? body.get("imageUrl").getAsString() : "";
        boolean known = false;
        for (Image i : images) {
            if (url.contains("/images/" + i.id + ".") || url.contains("/images/" + i.id + "_")) known = true;
        }
        JsonObject res = new JsonObject();
        if (known) {
            res.addProperty("resultCode", 200);
        } else {
            res.addProperty("resultCode", 404);
            res.addProperty("message", "unknown image");
        }
        return res;
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        String id = name.replaceAll("(_thumb)?\\.(png|gif)$", "");
        Image img = null;
        for (Image i : images) if (i.id.equals(id)) img = i;
        if (img == null) {
            send(ex, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean thumb = name.contains("_thumb");
        int w = thumb ? 120 : 360, h = thumb ? 200 : 640;
        Color c = Color.decode(img.color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".gif")) {
            writeGif(out, w, h, c);
            send(ex, 200, "image/gif", out.toByteArray());
        } else {
            ImageIO.write(solid(w, h, c, false), "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        }
    }

    private static BufferedImage solid(int w, int h, Color c, boolean darker) {
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(darker ? c.darker() : c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return bi;
    }

    /** Two frames (the colour, then a darker shade), 500 ms each, looping. */
    private static void writeGif(OutputStream os, int w, int h, Color c) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(os)) {
            writer.setOutput(ios);
            writer.prepareWriteSequence(null);
            for (int f = 0; f < 2; f++) {
                BufferedImage frame = solid(w, h, c, f == 1);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String fmt = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(fmt);
                IIOMetadataNode gce = child(root, "GraphicControlExtension");
                gce.setAttribute("disposalMethod", "none");
                gce.setAttribute("userInputFlag", "FALSE");
                gce.setAttribute("transparentColorFlag", "FALSE");
                gce.setAttribute("delayTime", "50");
                gce.setAttribute("transparentColorIndex", "0");
                if (f == 0) {
                    IIOMetadataNode apps = child(root, "ApplicationExtensions");
                    IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
                    app.setAttribute("applicationID", "NETSCAPE");
                    app.setAttribute("authenticationCode", "2.0");
                    app.setUserObject(new byte[]{1, 0, 0});
                    apps.appendChild(app);
                }
                meta.setFromTree(fmt, root);
                writer.writeToSequence(new IIOImage(frame, null, meta), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equalsIgnoreCase(name)) return (IIOMetadataNode) root.item(i);
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
