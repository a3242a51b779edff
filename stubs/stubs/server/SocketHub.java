/*
 * Stand-in backend: the WebSocket side of the local backend replacement.
 * It accepts the app's socket (ApiConfig.getSocketUrl() + "?uid=..&token=.."), refuses a wrong
 * token with VERIFY_ERROR, records the app's USER_APP_STATUS_CHANGES reports on the user, and
 * pushes the {"eventName":..,"data":{..}} frames that the app's SocketMessageDispatcher reads.
 */
package stubs.server;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class SocketHub extends WebSocketServer {

    final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);
    private final Store store;
    private final Map<String, List<WebSocket>> byUid = new ConcurrentHashMap<>();

    SocketHub(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
    }

    /** Sends one event to every socket the user has open; returns how many got it. */
    int push(Object uid, String eventName, Map<String, Object> data) {
        String frame = Store.GSON.toJson(Store.map("eventName", eventName, "data", data));
        int sent = 0;
        for (WebSocket ws : byUid.getOrDefault(Store.text(uid), List.of())) {
            if (ws.isOpen()) {
                ws.send(frame);
                sent++;
            }
        }
        return sent;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> q = query(handshake.getResourceDescriptor());
        Map<String, Object> user = store.find("users", "uid", q.get("uid"));
        if (user == null || user.get("token") == null || !Store.eq(user.get("token"), q.get("token"))) {
            conn.send(Store.GSON.toJson(Store.map("eventName", "VERIFY_ERROR", "data", Store.map())));
            conn.close(1008, "verify error");
            return;
        }
        conn.setAttachment(q.get("uid"));
        byUid.computeIfAbsent(q.get("uid"), k -> new CopyOnWriteArrayList<>()).add(conn);
        synchronized (store) {
            user.put("onlineStatus", 1);
            user.put("onlineSince", System.currentTimeMillis());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket conn, String message) {
        Map<String, Object> msg = Store.GSON.fromJson(message, Map.class);
        if (msg != null && "USER_APP_STATUS_CHANGES".equals(msg.get("eventName")) && msg.get("data") instanceof Map
                && Store.eq(((Map<String, Object>) msg.get("data")).get("userId"), conn.getAttachment())) {
            Map<String, Object> data = (Map<String, Object>) msg.get("data");
            Map<String, Object> user = store.find("users", "uid", conn.getAttachment());
            if (user != null) synchronized (store) {
                user.put("onlineStatus", Store.num(data.get("status")));
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Object uid = conn.getAttachment();
        if (uid == null) return;
        List<WebSocket> list = byUid.get(uid.toString());
        if (list != null) list.remove(conn);
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user != null && (list == null || list.isEmpty())) synchronized (store) {
            user.put("onlineStatus", 0);
            user.put("onlineSince", null);
            user.put("lastOfflineTime", System.currentTimeMillis());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.err.println("socket: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    static Map<String, String> query(String uri) {
        Map<String, String> out = new HashMap<>();
        int i = uri == null ? -1 : uri.indexOf('?');
        if (i < 0) return out;
        for (String pair : uri.substring(i + 1).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) out.put(URLDecoder.decode(pair.substring(0, e), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
