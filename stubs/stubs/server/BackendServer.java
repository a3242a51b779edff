/*
 * Stand-in backend: a small working replacement of the app's backend, for running the
 * app locally, on one loopback port (Front) laid out as app.config.ApiConfig expects of a server:
 * /api/ the routes of CommonApiService (see Api) through the JDK's com.sun.net.httpserver,
 * /socket the WebSocket (SocketHub), /upload/ stored files, /json (and /api/json, the base URL + json that the app asks) the IP location lookup, /nim/ the accounts as
 * the app's backend registered them with its IM service (the NIM stand-in asks them).
 * State lives in Store. Every /api/ answer is the app's wrapper
 * {"status":200,"message":..,"data":..}; an error keeps the wrapper with another status. Each
 * /api/ request must carry the headers SignHeaderInterceptor adds, and its sign must match.
 *
 * Run: mvn -q -B compile exec:java -Dexec.mainClass=stubs.server.BackendServer [-Dexec.arguments=port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** An answer with a status other than 200, sent in the wrapper's form. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        Object handle(Call c);
    }

    /** One request: path variables, query, parsed JSON body and the signed-in user (or null). */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        Object body;
        Map<String, Object> me;

        String s(String key) {
            return params.get(key);
        }

        Long l(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : (long) Double.parseDouble(v);
        }

        boolean has(String key) {
            String v = params.get(key);
            return v != null && !v.isEmpty() && !v.equals("null");
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> body() {
            if (!(body instanceof Map)) throw new ApiError(400, "A JSON object body is required");
            return (Map<String, Object>) body;
        }

        Object b(String key) {
            return body().get(key);
        }

        Map<String, Object> me() {
            if (me == null) throw new ApiError(401, "Please log in");
            return me;
        }

        Object uid() {
            return me().get("uid");
        }

        int offset() {
            return has("offset") ? (int) (long) l("offset") : 0;
        }

        int limit() {
            return has("limit") ? (int) (long) l("limit") : 20;
        }
    }

    private record Route(String method, String[] parts, Handler handler, boolean open) {
        int literals() {
            int n = 0;
            for (String p : parts) if (!p.startsWith("{")) n++;
            return n;
        }
    }

    private static final String[] SIGN_HEADERS = {"timestamp", "sign", "app_version", "bundle_id", "device_type", "device_id"};

    final Store store;
    final SocketHub socket;
    private final HttpServer http;
    private final Front front;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final java.util.concurrent.ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    /** A server on the given loopback port; 0 takes any free port. */
    public BackendServer(int port) throws IOException {
        store = Store.load();
        socket = new SocketHub(store, 0);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/api/", this::serve);
        http.createContext("/upload/", this::upload);
        http.createContext("/json", this::ipLocation);
        http.createContext("/api/json", this::ipLocation);
        http.createContext("/nim/", this::nimAccounts);
        front = new Front(port, () -> http.getAddress().getPort(), socket::getPort);
        Api.register(this);
        routes.sort(Comparator.comparingInt(Route::literals).reversed());
    }

    /** A route open to callers not signed in. */
    void open(String method, String path, Handler h) {
        routes.add(new Route(method, path.split("/"), h, true));
    }

    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path.split("/"), h, false));
    }

    public void start() throws InterruptedException {
        http.start();
        socket.start();
        socket.started.await(); // the socket binds on its own thread
        front.start();
    }

    /** Runs a job on the store every few seconds, between requests. */
    void every(int seconds, Runnable job) {
        timer.scheduleWithFixedDelay(() -> {
            synchronized (store) {
                try {
                    job.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, seconds, seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    public void stop() throws InterruptedException {
        timer.shutdownNow();
        try {
            front.stop();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        // Sockets are dropped, as when the server's process ends: no close handshake that the app leaves half done.
        socket.getConnections().forEach(ws -> ws.closeConnection(1006, "server stopped"));
        socket.stop(500);
    }

    /** For tests: pushes one socket event to every socket the user has open; returns how many got it. */
    public int push(Object uid, String eventName, Map<String, Object> data) {
        return socket.push(uid, eventName, data);
    }

    /** For tests: copies of the stored rows of one table whose fields equal the given key/value pairs. */
    public List<Map<String, Object>> rows(String table, Object... kv) {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : store.rows(table, kv)) out.add(new HashMap<>(row));
            return out;
        }
    }

    /** The server's address; the app takes {@code url()/api/} and {@code ws://…/socket} through app.config.ApiConfig. */
    public String url() {
        return "http://127.0.0.1:" + front.port();
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> answer;
        try {
            Object data;
            synchronized (store) { // one request at a time: handlers read and change the store freely
                data = dispatch(ex);
            }
            answer = Store.map("status", 200, "message", "success", "data", data);
        } catch (ApiError e) {
            answer = Store.map("status", e.status, "message", e.getMessage(), "data", null);
        } catch (NumberFormatException | ClassCastException | NullPointerException | com.google.gson.JsonParseException e) {
            answer = Store.map("status", 400, "message", "Bad request: " + e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Store.map("status", 500, "message", "Server error: " + e, "data", null);
        }
        sendJson(ex, answer);
    }

    /** Answers [answer] as JSON, with HTTP status 200. */
    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        byte[] out = Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String bodyText = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        checkSign(ex, bodyText);
        String path = ex.getRequestURI().getPath().replaceAll("^/+api/+|/+$", "");
        String[] parts = path.split("/");
        for (Route r : routes) {
            Map<String, String> vars = match(r, ex.getRequestMethod(), parts);
            if (vars == null) continue;
            Call c = new Call();
            c.params.putAll(SocketHub.query("?" + (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery())));
            c.params.putAll(vars);
            c.body = bodyText.isBlank() ? null : Store.GSON.fromJson(bodyText, Object.class);
            try {
                c.me = user(ex);
            } catch (ApiError e) {
                if (!r.open()) throw e; // an open route (sign-in …) serves a caller with a stale token as a guest
            }
            if (c.me == null && !r.open()) throw new ApiError(401, "Please log in");
            return r.handler().handle(c);
        }
        throw new ApiError(404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
    }

    private static Map<String, String> match(Route r, String method, String[] parts) {
        if (!r.method().equals(method) || r.parts().length != parts.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < parts.length; i++) {
            String p = r.parts()[i];
            String v = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            if (p.startsWith("{")) vars.put(p.substring(1, p.length() - 1), v);
            else if (!p.equals(v)) return null;
        }
        return vars;
    }

    /** The signed-in user named by the uid and token headers; a stale token is refused. */
    private Map<String, Object> user(HttpExchange ex) {
        String uid = ex.getRequestHeaders().getFirst("uid");
        String token = ex.getRequestHeaders().getFirst("token");
        if (uid == null || token == null) return null;
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user == null || !Store.eq(user.get("token"), token)) throw new ApiError(401, "Login expired, please log in again");
        return user;
    }

    /** The sign SignHeaderInterceptor computes: md5(url + md5(body) + timestamp + uid + token[0,6]). */
    private static void checkSign(HttpExchange ex, String body) {
        for (String h : SIGN_HEADERS) {
            if (ex.getRequestHeaders().getFirst(h) == null) throw new ApiError(400, "Missing header " + h);
        }
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        StringBuilder raw = new StringBuilder(URLDecoder.decode(url, StandardCharsets.UTF_8));
        if (!body.trim().isEmpty()) raw.append(md5(body.trim()));
        raw.append(ex.getRequestHeaders().getFirst("timestamp"));
        String uid = ex.getRequestHeaders().getFirst("uid");
        String token = ex.getRequestHeaders().getFirst("token");
        if (uid != null) raw.append(uid);
        if (token != null) raw.append(token, 0, Math.min(6, token.length()));
        if (!md5(raw.toString()).equalsIgnoreCase(ex.getRequestHeaders().getFirst("sign"))) {
            throw new ApiError(403, "Bad sign");
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PUT or POST stores a file under its path; GET serves it back. */
    private void upload(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/upload/".length());
        byte[] out = new byte[0];
        int code = 200;
        synchronized (store) {
            if (ex.getRequestMethod().equals("GET")) {
                byte[] file = uploads.get(key);
                if (file == null) code = 404;
                else out = file;
            } else {
                uploads.put(key, ex.getRequestBody().readAllBytes());
            }
        }
        String type = java.net.URLConnection.guessContentTypeFromName(key);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The IP location lookup LocationUtils asks: the location the store holds for the caller's address. */
    private void ipLocation(HttpExchange ex) throws IOException {
        Map<String, Object> loc;
        synchronized (store) {
            loc = store.find("ipLocations", "ip", ex.getRemoteAddress().getAddress().getHostAddress());
        }
        Map<String, Object> answer = loc == null ? Store.map("status", "fail", "message", "unknown address")
                : Store.map("status", "success", "countryCode", loc.get("countryCode"), "city", loc.get("city"));
        sendJson(ex, answer);
    }

    /** The IM service's view of the accounts asked (accids=uid,…): each one's name, avatar and online state (users' onlineStatus). */
    private void nimAccounts(HttpExchange ex) throws IOException {
        List<Map<String, Object>> accounts = new ArrayList<>();
        synchronized (store) {
            for (String id : SocketHub.query(ex.getRequestURI().toString()).getOrDefault("accids", "").split(",")) {
                Map<String, Object> u = store.find("users", "uid", id);
                if (u != null) accounts.add(Store.map("accid", id, "name", u.get("nickname"), "icon", u.get("avatar"), "online", u.get("onlineStatus")));
            }
        }
        sendJson(ex, accounts);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Backend stand-in at " + server.url() + "  (run the app with -Dtarot.baseUrl=" + server.url() + "/api/ -Dtarot.socketUrl=" + server.url().replace("http", "ws") + "/socket)");
    }
}
