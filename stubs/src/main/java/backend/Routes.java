// Stand-in for the app's backend server, which can't be had here: its route table.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Method + path -> handler. Paths are the app's Retrofit paths; a missing or extra trailing slash
 * still finds the route. A prefix route (getPrefix) serves every path under a folder, such as the
 * uploaded files under /media/.
 */
final class Routes {
    /** Answers a request: the returned object becomes the envelope's data, or a Page is sent as is. */
    interface Handler {
        Object handle(Request request);
    }

    /** A non-JSON reply, such as the HTML pages the config links to or an uploaded file. */
    static final class Page {
        final String contentType;
        final byte[] bytes;

        Page(String contentType, String body) {
            this(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        Page(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, Handler> table = new HashMap<>();
    private final Set<String> paths = new HashSet<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>(); // "METHOD /folder/" -> handler

    void get(String path, Handler handler) {
        add("GET", path, handler);
    }

    void post(String path, Handler handler) {
        add("POST", path, handler);
    }

    /** Serves GET for every path that starts with the folder (which ends with "/"). */
    synchronized void getPrefix(String folder, Handler handler) {
        if (!folder.endsWith("/")) {
            throw new IllegalArgumentException("prefix must end with /: " + folder);
        }
        if (prefixes.put("GET " + folder, handler) != null) {
            throw new IllegalStateException("prefix registered twice: GET " + folder);
        }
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
        if (handler == null) {
            handler = table.get(method + " " + toggleSlash(path));
        }
        if (handler == null) {
            for (Map.Entry<String, Handler> prefix : prefixes.entrySet()) {
                String key = prefix.getKey();
                String folder = key.substring(key.indexOf(' ') + 1);
                if (key.startsWith(method + " ") && path.startsWith(folder) && path.length() > folder.length()) {
                    return prefix.getValue();
                }
            }
        }
        return handler;
    }

    /** Whether some method serves this path (to tell 405 from 404). */
    synchronized boolean knows(String path) {
        if (paths.contains(path) || paths.contains(toggleSlash(path))) {
            return true;
        }
        for (String key : prefixes.keySet()) {
            String folder = key.substring(key.indexOf(' ') + 1);
            if (path.startsWith(folder) && path.length() > folder.length()) {
                return true;
            }
        }
        return false;
    }

    private static String toggleSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path + "/";
    }
}
