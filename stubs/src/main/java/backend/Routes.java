// Stand-in for the app's backend server, which can't be had here: its route table.
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Method + path -> handler. Paths are the app's Retrofit paths; a missing or extra trailing slash
 * still finds the route.
 */
final class Routes {
    /** Answers a request: the returned object becomes the envelope's data, or a Page is sent as is. */
    interface Handler {
        Object handle(Request request);
    }

    /** A non-JSON reply, such as the HTML pages the config links to. */
    static final class Page {
        final String contentType;
        final String body;

        Page(String contentType, String body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Map<String, Handler> table = new HashMap<>();
    private final Set<String> paths = new HashSet<>();

    void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    synchronized void add(String method, String path, Handler handler) {
        if (table.put(method + " " + path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + method + " " + path);
        }
        paths.add(path);
    }

    /** The handler for method + path, or null. */
    synchronized Handler find(String method, String path) {
        Handler handler = table.get(method + " " + path);
        return handler != null ? handler : table.get(method + " " + toggleSlash(path));
    }

    /** Whether some method serves this path (to tell 405 from 404). */
    synchronized boolean knows(String path) {
        return paths.contains(path) || paths.contains(toggleSlash(path));
    }

    private static String toggleSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/";
    }
}
