/*
 * Stand-in servers for the tests and the start example (not part of the app): one JDK HttpServer on
 * 127.0.0.1:18080 holding the replacements of the servers the app talks to. The app reads its base URLs
 * from res/values string resources that point here. Each replacement computes its answer from the request
 * and its own data; see the README's list of stand-ins.
 */
package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * start mounts each handler under its prefix and does nothing while a server is already running.
 * stop frees the port, so a later start binds it again with fresh handlers.
 */
public final class StubServer {
    public static final int PORT = 18080;
    private static HttpServer server;

    private StubServer() {}

    /** The path prefix each stand-in answers under, and the handler. */
    static Map<String, HttpHandler> handlers() {
        Map<String, HttpHandler> m = new LinkedHashMap<>();
        m.put(ConfigStub.PREFIX, new ConfigStub());
        m.put("/ad/", new AdStub());
        m.put("/wapi/", new WeatherStub());
        m.put("/place/", new PlaceStub());
        m.put("/theme/", new ThemeStub());
        m.put("/font/", new FontStub());
        m.put(NewsStub.PREFIX, new NewsStub());
        return m;
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        for (Map.Entry<String, HttpHandler> e : handlers().entrySet()) server.createContext(e.getKey(), e.getValue());
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }
}
