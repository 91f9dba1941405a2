// Stands in for the app's REST backend (the "<bitizen.api>public/..." endpoints of
// ../shared/notes/api.md), which can't be had here: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) over an in-memory JSON store loaded from /seed.json (stubs/backend/data).
// Every reply is computed from the store, and writes change it. Tests start it in-process with
// Backend.get(); main() runs it on its own.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    static final String PREFIX = "/api/v1/public";

    private static Backend instance;

    private final HttpServer server;
    private final String url;
    private final Endpoints endpoints = new Endpoints(this);
    private volatile boolean down;
    private boolean log;
    JSONObject store;

    private Backend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
        reset();
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so
        // start it from a daemon thread: the server then never keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts the server once (on a free port) and points the app's bitizen.api at it. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                instance = new Backend(0);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty("bitizen.api", instance.url);
        return instance;
    }

    /** Reloads the seed into the store and ends an outage. */
    public synchronized void reset() {
        store = loadSeed();
        down = false;
        try {
            endpoints.seeded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return url;
    }

    /** The live store: users, groups, posts, bookmarks, notifications, reports, images, version. */
    public synchronized JSONObject data() {
        return store;
    }

    /** While down every request gets HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public static void main(String[] args) throws Exception {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        b.log = true;
        System.setProperty("bitizen.api", b.url);
        System.out.println(b.url);
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            if (down) throw new Req.Fail(503, "Server sedang tidak tersedia");
            Map<String, String> params = Req.parse(ex.getRequestURI().getRawQuery(), false);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                // Form values are read byte for byte and decoded as UTF-8 by Req.parse.
                params.putAll(Req.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), true));
            }
            String path = ex.getRequestURI().getRawPath();
            if (!path.startsWith(PREFIX + "/")) throw new Req.Fail(404, "Data tidak ditemukan");
            synchronized (this) {
                body = String.valueOf(endpoints.call(path.substring(PREFIX.length()), new Req(params)));
            }
        } catch (Req.Fail f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = error("Kegagalan server: " + e);
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String error(String message) {
        return "{\"error\":true,\"message\":" + JSONObject.quote(message) + "}";
    }

    private static JSONObject loadSeed() {
        try (InputStream res = Backend.class.getResourceAsStream("/seed.json");
             InputStream in = res != null ? res : new FileInputStream("stubs/backend/data/seed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json of the backend stand-in could not be read", e);
        }
    }
}
