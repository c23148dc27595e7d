// Stand-in for the app's backend server, which can't be had here: one incoming request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request as handlers see it: the query (the app's os_version/app_version/device_name ride along
 * and are simply not asked for), the body as JSON, as a form or as multipart parts, and the bearer
 * token.
 */
final class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISPOSITION_PARAM = Pattern.compile("(\\w+)=(\"([^\"]*)\"|[^;]*)");

    final String method;
    final String path;
    final Map<String, String> query;
    final Headers headers;
    /** The body as sent. */
    final byte[] raw;
    /** The body as UTF-8 text. */
    final String body;
    private JsonObject json;
    private Map<String, String> form;
    private List<Part> parts;

    /** One part of a multipart/form-data body. */
    static final class Part {
        final String name;
        /** The part's file name, or null for a plain field. */
        final String filename;
        /** The part's Content-Type, or null. */
        final String contentType;
        final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Request(String method, String path, String rawQuery, Headers headers, byte[] raw) {
        this.method = method;
        this.path = path;
        this.query = decodeForm(rawQuery);
        this.headers = headers;
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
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
     * The parts of a multipart/form-data body, in order; a body of another type is a 400.
     */
    List<Part> parts() {
        if (parts == null) {
            String type = headers.getFirst("Content-Type");
            Matcher m = type == null ? null : BOUNDARY.matcher(type);
            if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find()) {
                throw ApiError.badRequest("请求体应为 multipart/form-data");
            }
            String boundary = m.group(2) != null ? m.group(2) : m.group(1);
            parts = parseMultipart(raw, boundary);
        }
        return parts;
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

    /** A parameter that must be given, trimmed; a missing or empty one is refused. */
    String required(String name) {
        String value = param(name);
        if (value == null || value.isBlank()) {
            throw ApiError.business("缺少 " + name);
        }
        return value.trim();
    }

    /** The score cursor of a paged list, or absent when it is missing or empty. */
    long cursor(long absent) {
        String score = param("score");
        if (score == null || score.isBlank()) {
            return absent;
        }
        try {
            return Long.parseLong(score.trim());
        } catch (NumberFormatException e) {
            throw ApiError.business("score 参数不正确");
        }
    }

    /** The token of "Authorization: Bearer <token>" (the app sends a leading space), or null. */
    String bearer() {
        return bearerOf(headers.getFirst("Authorization"));
    }

    /** The token of an Authorization header value " Bearer <token>", or null. */
    static String bearerOf(String header) {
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

    private static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> result = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        if (at < 0) {
            throw ApiError.badRequest("multipart 请求体中没有分隔符");
        }
        while (true) {
            int afterDelimiter = at + delimiter.length;
            if (afterDelimiter + 1 < body.length && body[afterDelimiter] == '-' && body[afterDelimiter + 1] == '-') {
                return result; // closing delimiter
            }
            int headersStart = skipLineEnd(body, afterDelimiter);
            int headersEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, headersStart);
            if (headersEnd < 0) {
                throw ApiError.badRequest("multipart 分段缺少头部结尾");
            }
            String headerText = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                throw ApiError.badRequest("multipart 请求体未结束");
            }
            int contentEnd = next;
            if (contentEnd >= 2 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                contentEnd -= 2;
            }
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    Matcher p = DISPOSITION_PARAM.matcher(value);
                    while (p.find()) {
                        String v = p.group(3) != null ? p.group(3) : p.group(2).trim();
                        if (p.group(1).equalsIgnoreCase("name")) {
                            name = v;
                        } else if (p.group(1).equalsIgnoreCase("filename")) {
                            filename = v;
                        }
                    }
                } else if (key.equals("content-type")) {
                    contentType = value;
                }
            }
            byte[] content = new byte[contentEnd - contentStart];
            System.arraycopy(body, contentStart, content, 0, content.length);
            result.add(new Part(name, filename, contentType, content));
            at = next;
        }
    }

    private static int skipLineEnd(byte[] body, int at) {
        if (at < body.length && body[at] == '\r') {
            at++;
        }
        if (at < body.length && body[at] == '\n') {
            at++;
        }
        return at;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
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
