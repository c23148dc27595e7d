// Stand-in for the app's backend server (its /api/v1 HTTP API), which can't be had here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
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
 * <p>Endpoints live in route classes (AccountRoutes, ConfigRoutes) registered in the constructor;
 * per-user state lives in Store.
 */
public final class BackendServer {
    /** Default lifetime of an access token. */
    public static final Duration DEFAULT_ACCESS_TOKEN_LIFETIME = Duration.ofHours(1);

    private final Store store;
    private final Routes routes = new Routes();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        this(DEFAULT_ACCESS_TOKEN_LIFETIME);
    }

    /** A server whose access tokens expire after the given lifetime. */
    public BackendServer(Duration accessTokenLifetime) {
        store = new Store(accessTokenLifetime);
        AccountRoutes.register(routes, store, this::log);
        ConfigRoutes.register(routes, this::baseUrl);
    }

    /** Sets the lifetime of access tokens issued from now on. */
    public BackendServer accessTokenLifetime(Duration lifetime) {
        store.setAccessLifetime(lifetime);
        return this;
    }

    /** Starts on 127.0.0.1:port; port 0 takes a free one. */
    public synchronized BackendServer start(int port) {
        if (server != null) {
            throw new IllegalStateException("already started on port " + port());
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newFixedThreadPool(8, task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        log("backend stand-in listening on " + baseUrl());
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
        }
    }

    /** Runs the server for manual use: port from the first argument, default 8686. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        BackendServer backend = new BackendServer().start(port);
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
            String body;
            Json.Envelope envelope;
            try {
                Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders(), readBody(exchange.getRequestBody()));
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
                    body = page.body;
                } else {
                    status = 200;
                    envelope = new Json.Envelope(0, "success", data);
                    body = Json.GSON.toJson(envelope);
                }
            } catch (ApiError e) {
                status = e.status;
                envelope = new Json.Envelope(e.code, e.getMessage(), null);
                body = Json.GSON.toJson(envelope);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                envelope = new Json.Envelope(500, "服务器内部错误: " + e, null);
                body = Json.GSON.toJson(envelope);
            }
            String query = exchange.getRequestURI().getRawQuery();
            log(method + " " + path + (query == null ? "" : "?" + query) + " -> " + status
                    + (envelope == null ? "" : " code " + envelope.code + " " + envelope.msg));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
