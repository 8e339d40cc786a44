/*
 * Stand-in for the operator's server (the app's porthost and the other hosts in its settings).
 * A small HTTP server on 127.0.0.1 whose answers are computed from the request and a store
 * (Store) seeded from the JSON files in stubs/backend/data. Paths: /MOService/api/{method}
 * for SaveGdctApi (arguments as query parameters, session key in the Seeid header, answers in the
 * {"errorcode","msg","response"} envelope); each area class (AccountApi, BusinessApi, ServiceApi)
 * lists the methods it answers.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Backend {

    public static final int PORT = 18080;
    public static final String API = "/MOService/api/";

    /** Answers one request: a JSONObject or String is sent as text (a page as HTML), a byte[] as it is. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its query and form parameters, its body and the account its session names. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String session;
        public final byte[] body;
        public final Store store;
        /** The Host the client addressed (from its settings), for links back to this server. */
        public String host = "";

        Request(String path, String query, String session, byte[] body, Store store) {
            this.path = path;
            this.session = session == null ? "" : session;
            this.body = body;
            this.store = store;
            parse(query);
            String type = new String(body, StandardCharsets.UTF_8);
            if (body.length > 0 && type.indexOf('=') > 0 && !type.trim().startsWith("{")) {
                parse(type);
            }
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The phone number that the session key was given to at login, or "" without a session. */
        public String phone() {
            return store.phoneOfSession(session);
        }
    }

    private static final Map<String, Handler> handlers = new java.util.concurrent.ConcurrentHashMap<>(); // answers register paths while other requests look theirs up
    private static Backend running;

    static {
        AccountApi.install();
        BusinessApi.install();
        ServiceApi.install();
        EngineApi.install();
        PushApi.install();
    }

    public static void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A SaveGdctApi method. */
    public static void api(String method, Handler handler) {
        register(API + method, handler);
    }

    public static JSONObject ok(Object response) throws Exception {
        return envelope("00", "成功", response);
    }

    public static JSONObject fail(String errorcode, String msg) throws Exception {
        return envelope(errorcode, msg, "");
    }

    public static JSONObject envelope(String errorcode, String msg, Object response) throws Exception {
        JSONObject object = new JSONObject();
        object.put("errorcode", errorcode);
        object.put("msg", msg);
        object.put("response", response == null ? "" : response);
        return object;
    }

    /** {"count":n,"item":[...]}, the list shape the screens read. */
    public static JSONObject items(JSONArray items) throws Exception {
        JSONObject object = new JSONObject();
        object.put("count", items.length());
        object.put("item", items);
        return object;
    }

    public final Store store;
    private final HttpServer server;

    private Backend(int port, Store store) throws Exception {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts the server once per process; later calls give the running one. Each Robolectric sandbox
     * loads its own copy of this class: the copy that asks takes the port over from another copy
     * (the server that holds it is kept in the system properties), keeping its own store.
     */
    public static synchronized Backend start() throws Exception {
        Object holder = System.getProperties().get("backend.server");
        if (running != null && holder == running.server) {
            return running;
        }
        if (holder != null) {
            ((HttpServer) holder).stop(0);
        }
        running = new Backend(PORT, running != null ? running.store : new Store());
        System.getProperties().put("backend.server", running.server);
        return running;
    }

    public void stop() {
        server.stop(0);
        synchronized (Backend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Seeid"), body, store);
            request.host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            Handler handler = handlers.get(path);
            if (handler == null) { // a folder's handler serves the files in it
                handler = handlers.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            Object answer;
            int status = 200;
            if (handler == null) {
                status = 404;
                answer = fail("404", "no such path: " + path);
            } else {
                synchronized (store) {
                    answer = handler.handle(request);
                }
            }
            byte[] out = answer instanceof byte[] ? (byte[]) answer
                    : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
            // files as a stream of bytes: the app's picture loader reads URL.getContent() as an InputStream
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                    : String.valueOf(answer).startsWith("<html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        } catch (Throwable e) {
            try {
                byte[] out = String.valueOf(fail("99", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, out.length);
                exchange.getResponseBody().write(out);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend on http://127.0.0.1:" + PORT + API);
    }
}
