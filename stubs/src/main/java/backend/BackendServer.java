// Stand-in for the app's backend server (its /api/v1 HTTP API), which can't be had here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend on loopback. It keeps what the app sends in memory and answers from it, every
 * reply in the envelope {"code", "msg", "data"} (code 0 = success). The SMS gateway is its log:
 * each code sent shows there as "sms code for PHONE: CODE".
 *
 * <p>Endpoints live in route classes (AccountRoutes, ConfigRoutes, HomeRoutes, RelationRoutes,
 * FeedRoutes, UploadRoutes, VerifyRoutes) registered in the constructor; per-user state lives in
 * Store. The two websockets (/ws/user/ and /ws/express/, see Sockets) listen on a port of their own,
 * wsUrl().
 */
public final class BackendServer {
    /** Default lifetime of an access token. */
    public static final Duration DEFAULT_ACCESS_TOKEN_LIFETIME = Duration.ofHours(1);

    private final Store store;
    private final Routes routes = new Routes();
    private final List<String> log = new ArrayList<>();
    private final Sockets sockets;
    private final VerifyRoutes verifyRoutes;
    private final VideoRoutes videoRoutes;
    private final ExpressRoutes expressRoutes;
    private final WalletRoutes walletRoutes;
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this(DEFAULT_ACCESS_TOKEN_LIFETIME);
    }

    /** A server whose access tokens expire after the given lifetime. */
    public BackendServer(Duration accessTokenLifetime) {
        store = new Store(accessTokenLifetime);
        sockets = new Sockets(store, this::log);
        AccountRoutes.register(routes, store, this::log);
        ConfigRoutes.register(routes, this::baseUrl);
        HomeRoutes.register(routes, store, this::baseUrl);
        RelationRoutes.register(routes, store, sockets, this::log);
        FeedRoutes.register(routes, store, this::baseUrl, this::log);
        CommentRoutes comments = CommentRoutes.register(routes, store, this::log);
        UploadRoutes.register(routes, store, this::baseUrl, this::log);
        videoRoutes = VideoRoutes.register(routes, store, this::baseUrl, this::log);
        TrumpetRoutes.register(routes, store);
        ToolRoutes.register(routes, store, this::baseUrl, this::log);
        verifyRoutes = VerifyRoutes.register(routes, store, sockets, this::log);
        expressRoutes = ExpressRoutes.register(routes, store, sockets, this::log);
        ImRoutes im = ImRoutes.register(routes, store, this::log);
        LoseRoutes.register(routes, store, comments, im, this::log);
        MarketRoutes.register(routes, store, comments, im, this::log);
        ProfileRoutes.register(routes, store, this::log);
        PartnerRoutes.register(routes, store, this::baseUrl, this::log);
        InterestRoutes.register(routes, store, this::baseUrl, this::log);
        PeopleRoutes.register(routes, store, this::log);
        walletRoutes = WalletRoutes.register(routes, store, this::log);
    }

    /** Pays fen into the user's wallet for an order (the server's own ledger; for tests). */
    public BackendServer creditEarnings(String userId, int fen, String orderId, String content) {
        walletRoutes.credit(userId, fen, orderId, content);
        return this;
    }

    /** Sets the lifetime of access tokens issued from now on. */
    public BackendServer accessTokenLifetime(Duration lifetime) {
        store.setAccessLifetime(lifetime);
        return this;
    }

    /**
     * How long the stand-in's reviewer takes to decide a student verification (default 300 ms).
     */
    public BackendServer verificationReviewDelay(Duration delay) {
        verifyRoutes.setReviewDelay(delay);
        return this;
    }

    /** How long the video upload signatures issued from now on stay valid (default one hour). */
    public BackendServer videoSignLifetime(Duration lifetime) {
        videoRoutes.setSignLifetime(lifetime);
        return this;
    }

    /**
     * The payment provider's notice that the payment the app asked for an errand order went
     * through: the order now waits for a runner. Billing is not rebuilt, so no endpoint does this.
     */
    public void markPaid(String orderId) {
        expressRoutes.markPaid(orderId);
    }

    /**
     * Starts HTTP on 127.0.0.1:port and the websockets on 127.0.0.1:port+1; port 0 takes a free
     * port for each.
     */
    public BackendServer start(int port) {
        return start(port, port == 0 ? 0 : port + 1);
    }

    /** Starts HTTP on 127.0.0.1:port and the websockets on 127.0.0.1:wsPort; 0 takes a free one. */
    public synchronized BackendServer start(int port, int wsPort) {
        if (server != null) {
            throw new IllegalStateException("already started on port " + port());
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        try {
            sockets.start(wsPort);
        } catch (RuntimeException e) {
            server.stop(0);
            server = null;
            throw e;
        }
        executor = Executors.newFixedThreadPool(8, task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        log("backend stand-in listening on " + baseUrl() + ", websockets on " + wsUrl()
                + Sockets.USER + " and " + Sockets.EXPRESS);
        return this;
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The websockets' port. */
    public int wsPort() {
        return sockets.port();
    }

    /** ws://127.0.0.1:PORT, no trailing slash; the app's paths are /ws/user/ and /ws/express/. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + wsPort();
    }

    /** A copy of the log lines so far, oldest first. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            sockets.stop();
        }
    }

    /**
     * Runs the server for manual use: HTTP port from the first argument (default 8686), websocket
     * port from the second (default HTTP port + 1).
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : (port == 0 ? 0 : port + 1);
        BackendServer backend = new BackendServer().start(port, wsPort);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        Thread.currentThread().join();
    }

    void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            int status;
            String contentType = "application/json; charset=utf-8";
            byte[] bytes;
            Json.Envelope envelope;
            try {
                Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
                Routes.Handler handler = routes.find(method, path);
                if (handler == null) {
                    throw routes.knows(path)
                            ? new ApiError(405, 405, "不支持的请求方法 " + method)
                            : new ApiError(404, 404, "接口不存在 " + path);
                }
                Object data = handler.handle(request);
                if (data instanceof Routes.Page) {
                    Routes.Page page = (Routes.Page) data;
                    status = 200;
                    contentType = page.contentType;
                    envelope = null;
                    bytes = page.bytes;
                } else {
                    status = 200;
                    envelope = new Json.Envelope(0, "success", data);
                    bytes = json(envelope);
                }
            } catch (ApiError e) {
                status = e.status;
                envelope = new Json.Envelope(e.code, e.getMessage(), null);
                bytes = json(envelope);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope = new Json.Envelope(500, "服务器内部错误: " + e, null);
                bytes = json(envelope);
            }
            String query = exchange.getRequestURI().getRawQuery();
            log(method + " " + path + (query == null ? "" : "?" + query) + " -> " + status
                    + (envelope == null ? "" : " code " + envelope.code + " " + envelope.msg));
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] json(Json.Envelope envelope) {
        return Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }
}
