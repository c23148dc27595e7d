// Stand-in for the app's backend server, which can't be had here: file uploads and the files' URLs.
package backend;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * POST /api/v1/upload/ (UploadApi): a multipart/form-data body with one or more file parts named
 * "files" (UploadFileManager sends one per call) -> UploadResultInfo {"urls": [one URL per file]}.
 * The bytes are kept in memory and served back by GET /media/ID/NAME with the file's type.
 */
final class UploadRoutes {
    static final String MEDIA = "/media/";
    /** The largest file kept. */
    static final int MAX_BYTES = 100 * 1024 * 1024;

    private static final Map<String, String> TYPES = Map.ofEntries(
            Map.entry("jpg", "image/jpeg"), Map.entry("jpeg", "image/jpeg"), Map.entry("png", "image/png"),
            Map.entry("gif", "image/gif"), Map.entry("webp", "image/webp"), Map.entry("heic", "image/heic"),
            Map.entry("bmp", "image/bmp"), Map.entry("mp4", "video/mp4"), Map.entry("mov", "video/quicktime"),
            Map.entry("3gp", "video/3gpp"), Map.entry("m4a", "audio/mp4"), Map.entry("aac", "audio/aac"),
            Map.entry("amr", "audio/amr"), Map.entry("mp3", "audio/mpeg"), Map.entry("wav", "audio/wav"),
            Map.entry("pdf", "application/pdf"), Map.entry("txt", "text/plain; charset=utf-8"),
            Map.entry("doc", "application/msword"),
            Map.entry("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));

    private final Store store;
    private final Supplier<String> baseUrl;
    private final Consumer<String> log;

    private UploadRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.log = log;
    }

    static void register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        UploadRoutes r = new UploadRoutes(store, baseUrl, log);
        routes.post("/api/v1/upload/", r::upload);
        routes.getPrefix(MEDIA, r::media);
    }

    /** The id of an upload URL of this server (…/media/ID/NAME), or null. */
    static String uploadId(String url) {
        if (url == null) {
            return null;
        }
        int at = url.indexOf(MEDIA);
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + MEDIA.length());
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        return id.isEmpty() ? null : id;
    }

    private Object upload(Request request) {
        String userId = store.signedIn(request);
        List<Request.Part> files = new ArrayList<>();
        for (Request.Part part : request.parts()) {
            if ("files".equals(part.name)) {
                files.add(part);
            }
        }
        if (files.isEmpty()) {
            throw ApiError.business("未收到文件（multipart 字段 files）");
        }
        List<String> urls = new ArrayList<>();
        for (Request.Part file : files) {
            if (file.bytes.length == 0) {
                throw ApiError.business("文件为空");
            }
            if (file.bytes.length > MAX_BYTES) {
                throw ApiError.business("文件过大");
            }
            String name = fileName(file.filename);
            String type = contentType(file.contentType, name);
            String id = store.addUpload(userId, name, type, file.bytes);
            String url = baseUrl.get() + MEDIA + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            log.accept("user " + userId + " uploaded " + name + " (" + file.bytes.length + " bytes, " + type + ") -> " + url);
            urls.add(url);
        }
        return new Model.UploadResult(urls);
    }

    private Object media(Request request) {
        Store.Upload upload = store.upload(uploadId(request.path));
        if (upload == null) {
            throw new ApiError(404, 404, "文件不存在");
        }
        return new Routes.Page(upload.contentType, upload.bytes);
    }

    private static String fileName(String sent) {
        String name = sent == null ? "" : sent.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).trim();
        return name.isEmpty() ? "file" : name;
    }

    /** The part's own type when it names one; else a guess from the file name (the app sends multipart/form-data). */
    private static String contentType(String sent, String name) {
        String type = sent == null ? "" : sent.trim().toLowerCase(Locale.ROOT);
        if (!type.isEmpty() && !type.startsWith("multipart/") && !type.startsWith("application/octet-stream")) {
            return sent.trim();
        }
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String known = TYPES.get(ext);
        if (known != null) {
            return known;
        }
        String guessed = URLConnection.guessContentTypeFromName(name);
        return guessed != null ? guessed : "application/octet-stream";
    }
}
