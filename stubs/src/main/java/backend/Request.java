// Stand-in for the app's backend server, which can't be had here: one incoming request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as handlers see it: the query (the app's os_version/app_version/device_name ride along
 * and are simply not asked for), the body as JSON or as a form, and the bearer token.
 */
final class Request {
    final String method;
    final String path;
    final Map<String, String> query;
    final Headers headers;
    final String body;
    private JsonObject json;
    private Map<String, String> form;

    Request(String method, String path, String rawQuery, Headers headers, String body) {
        this.method = method;
        this.path = path;
        this.query = decodeForm(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    /** The body as a JSON object; an empty body is an empty object. */
    JsonObject json() {
        if (json == null) {
            if (body.isBlank()) {
                json = new JsonObject();
            } else {
                try {
                    JsonElement element = JsonParser.parseString(body);
                    if (!element.isJsonObject()) {
                        throw ApiError.badRequest("请求体应为 JSON 对象");
                    }
                    json = element.getAsJsonObject();
                } catch (JsonParseException e) {
                    throw ApiError.badRequest("请求体不是合法的 JSON");
                }
            }
        }
        return json;
    }

    /** The body as application/x-www-form-urlencoded fields. */
    Map<String, String> form() {
        if (form == null) {
            form = decodeForm(body);
        }
        return form;
    }

    /**
     * A named parameter from the body (JSON or form, by Content-Type) or else the query; null when
     * absent. Numbers and booleans in JSON come back as their text.
     */
    String param(String name) {
        String type = headers.getFirst("Content-Type");
        boolean isForm = type != null && type.startsWith("application/x-www-form-urlencoded");
        String value = null;
        if (isForm) {
            value = form().get(name);
        } else {
            JsonElement element = json().get(name);
            if (element != null && !element.isJsonNull()) {
                value = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            }
        }
        return value != null ? value : query.get(name);
    }

    /** The token of "Authorization: Bearer <token>" (the app sends a leading space), or null. */
    String bearer() {
        String header = headers.getFirst("Authorization");
        if (header == null) {
            return null;
        }
        header = header.trim();
        if (!header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
