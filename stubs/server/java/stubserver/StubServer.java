// The stand-in for the app's API server (stubs/server): a small program on the JDK's HTTP server, written from the
// app's callers. It answers POST /api/<name> as the app's screens read the replies, runs the travel agency's back
// office actions under /operator/<name>, and serves stored files under /files/... and pages under /pages/....
// All state lives in memory (Store), seeded from stubs/server/data/seed.json. Listens on 127.0.0.1 only.
// Start it standalone with `main` (port from args[0], default 8787); tests start it in-process with start(8787).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    /** One endpoint: takes the request, gives the reply object (usually r.ok(...) or r.fail(...)), written as JSON. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer running;

    public final int port;
    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> apis = new LinkedHashMap<>();
    private final Map<String, Handler> operators = new LinkedHashMap<>();

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port + "/ (api/<name>, operator/<name>, files/, pages/)");
    }

    /**
     * Starts the server on 127.0.0.1:port, or returns the one already running. Robolectric loads this class once per
     * sandbox (class loader), so the stop action of the copy that holds the port is kept JVM-wide in the system
     * properties: a copy from another class loader is stopped and this one takes the port.
     */
    public static synchronized StubServer start(int port) {
        String key = "stubserver.stop." + port;
        Object holder = System.getProperties().get(key);
        if (running != null && holder == running.stopAction) {
            return running;
        }
        if (holder instanceof Runnable) {
            ((Runnable) holder).run();
        }
        IOException failure = null;
        for (int attempt = 0; attempt < 20; attempt++) {
            try {
                running = new StubServer(port);
                System.getProperties().put(key, running.stopAction);
                return running;
            } catch (IOException e) {
                failure = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, failure);
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        this.store = new Store("http://127.0.0.1:" + port);
        AccountApi.register(this);
        ContentApi.register(this);
        FlightApi.register(this);
        OrderApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Registers POST /api/<name>. */
    public void api(String name, Handler h) {
        apis.put(name, h);
    }

    /** Registers /operator/<name>: what the agency's staff do in their back office (form fields). */
    public void operator(String name, Handler h) {
        operators.put(name, h);
    }

    /** Forgets everything and reloads the state from the seed. */
    public void reset() {
        synchronized (store) {
            store.reset();
        }
    }

    private final Runnable stopAction = () -> stop();

    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            System.getProperties().remove("stubserver.stop." + port, stopAction);
            if (running == this) running = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String[] parts = path.split("/", 3);//"", "api", "<name>"
            String first = parts.length > 1 ? parts[1] : "";
            String rest = parts.length > 2 ? parts[2] : "";
            if (first.equals("api") || first.equals("operator")) {
                Handler h = (first.equals("api") ? apis : operators).get(rest);
                if (h == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object reply;
                synchronized (store) {
                    Req r = new Req(store, ex);
                    try {
                        reply = h.handle(r);
                    } catch (Req.Fail f) {
                        reply = r.fail(f.getMessage());
                    }
                }
                System.out.println("[stub] " + path + " -> " + summary(reply));
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] b = null;
                synchronized (store) {
                    if (first.equals("files")) b = store.files.get(rest);
                    else if (first.equals("pages") && store.pages.containsKey(rest)) b = store.pages.get(rest).getBytes(StandardCharsets.UTF_8);
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(rest), b);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String summary(Object reply) {//状态和提示，不打印数据（里面可能有token）
        if (!(reply instanceof Map)) return "";
        Map<?, ?> m = (Map<?, ?>) reply;
        return "status " + m.get("status") + " " + m.get("msg");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }
}
