// Stand-in for the app's backend server, which can't be had here: its two websockets.
package backend;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The user websocket (/ws/user/, XQiWebSocketClient) and the errand websocket (/ws/express/,
 * ExpressWebSocketClient) on their own loopback port. A client connects with the header
 * {@code Authorization: " Bearer <access>"}; an unknown token or path is refused at the handshake.
 *
 * <p>Every message is {"event": NAME, "type": "receive", "data": {...}}, the shape EventSubscription
 * matches. A message for a user with no open connection on that path waits (up to 50 per user and
 * path) and goes out when the user next connects. Ping frames get pong frames; a text "ping" (or
 * {"event": "ping"}) gets {"event": "pong", "type": "receive", "data": {}}.
 */
final class Sockets {
    static final String USER = "/ws/user/";
    static final String EXPRESS = "/ws/express/";

    private static final int MAX_WAITING = 50;

    private final Store store;
    private final Consumer<String> log;
    private final Map<String, Deque<String>> waiting = new HashMap<>(); // path + " " + user_id -> messages
    private Server server;

    /** What a connection is: its path and its user. */
    private static final class Session {
        final String path;
        final String userId;

        Session(String path, String userId) {
            this.path = path;
            this.userId = userId;
        }
    }

    Sockets(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and waits until it listens. */
    synchronized void start(int port) {
        if (server != null) {
            throw new IllegalStateException("websockets already started on port " + port());
        }
        Server s = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        s.setReuseAddr(true);
        s.start();
        try {
            if (!s.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("websocket server did not start on 127.0.0.1:" + port);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting the websocket server", e);
        }
        if (s.startError != null) {
            stopQuietly(s);
            throw new IllegalStateException("cannot bind websockets to 127.0.0.1:" + port, s.startError);
        }
        server = s;
    }

    synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getPort();
    }

    synchronized void stop() {
        if (server != null) {
            stopQuietly(server);
            server = null;
        }
    }

    /** Sends {event, type: receive, data} to the user's connections on the path, or keeps it for later. */
    void push(String path, String userId, String event, Object data) {
        String message = Json.GSON.toJson(Json.obj("event", event, "type", "receive", "data", data));
        List<WebSocket> targets = new ArrayList<>();
        Server s;
        synchronized (this) {
            s = server;
            if (s != null) {
                for (WebSocket conn : s.getConnections()) {
                    Session session = conn.getAttachment();
                    if (conn.isOpen() && session != null && session.path.equals(path) && session.userId.equals(userId)) {
                        targets.add(conn);
                    }
                }
            }
            if (targets.isEmpty()) {
                Deque<String> queue = waiting.computeIfAbsent(path + " " + userId, k -> new ArrayDeque<>());
                queue.addLast(message);
                while (queue.size() > MAX_WAITING) {
                    queue.removeFirst();
                }
            }
        }
        if (targets.isEmpty()) {
            log.accept("WS " + path + " " + event + " for user " + userId + " kept until connected: " + message);
            return;
        }
        for (WebSocket conn : targets) {
            conn.send(message);
        }
        log.accept("WS " + path + " " + event + " -> user " + userId + " (" + targets.size() + " connection"
                + (targets.size() == 1 ? "" : "s") + "): " + message);
    }

    private synchronized List<String> takeWaiting(String path, String userId) {
        Deque<String> queue = waiting.remove(path + " " + userId);
        return queue == null ? List.of() : new ArrayList<>(queue);
    }

    private static void stopQuietly(Server s) {
        try {
            s.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String normalize(String resource) {
        String path = resource == null ? "/" : resource;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.replaceAll("/{2,}", "/");
        return path.endsWith("/") ? path : path + "/";
    }

    private final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception startError;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                ClientHandshake request) throws InvalidDataException {
            ServerHandshakeBuilder builder = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
            String path = normalize(request.getResourceDescriptor());
            if (!path.equals(USER) && !path.equals(EXPRESS)) {
                log.accept("WS " + request.getResourceDescriptor() + " -> refused: no such websocket");
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no such websocket " + path);
            }
            String userId = store.userOf(Request.bearerOf(request.getFieldValue("Authorization")));
            if (userId == null) {
                log.accept("WS " + path + " -> refused: unknown or expired token");
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "身份认证信息未提供或已过期");
            }
            conn.setAttachment(new Session(path, userId));
            return builder;
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Session session = conn.getAttachment();
            log.accept("WS " + session.path + " user " + session.userId + " connected");
            List<String> messages = takeWaiting(session.path, session.userId);
            for (String message : messages) {
                conn.send(message);
                log.accept("WS " + session.path + " -> user " + session.userId + " (kept): " + message);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Session session = conn.getAttachment();
            if (session != null) {
                log.accept("WS " + session.path + " user " + session.userId + " disconnected (" + code
                        + (reason == null || reason.isEmpty() ? "" : " " + reason) + ")");
            }
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            Session session = conn.getAttachment();
            String text = message == null ? "" : message.trim();
            boolean ping = text.equalsIgnoreCase("ping");
            if (!ping && text.startsWith("{")) {
                try {
                    ping = "ping".equals(com.google.gson.JsonParser.parseString(text)
                            .getAsJsonObject().get("event").getAsString());
                } catch (RuntimeException e) {
                    ping = false;
                }
            }
            if (ping) {
                conn.send(Json.GSON.toJson(Json.obj("event", "pong", "type", "receive", "data", Json.obj())));
            } else if (session != null) {
                log.accept("WS " + session.path + " user " + session.userId + " sent (ignored): " + message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed, e.g. it could not bind.
                startError = ex;
                started.countDown();
            }
            log.accept("WS error: " + ex);
        }
    }
}
