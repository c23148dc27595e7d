// Stand-in for the app's backend server, which can't be had here: the home screen's small tools.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /api/v1/tools/eat/ (EatMainBean): the canteen's dishes and one picked at random.
 * POST /api/v1/tools/pdf_convert/ {pdf_file: URL of an upload} (PdfChangeResultBean): a Word
 * document made from that PDF (its file name and the text of its uncompressed text operators),
 * kept as an upload of the user's and served from its /media/ URL.
 * GET /api/v1/app/check_upgrade/ (CheckUpgradeBean): whether the app_version the app sends is below
 * ConfigRoutes.RELEASE_VERSION, with that release's package, served under /pages/.
 * POST /api/v1/app/visit/: counts the user's visits (logged as "user ID visit N").
 */
final class ToolRoutes {
    static final List<String> DISHES = List.of("黄焖鸡米饭", "兰州拉面", "麻辣香锅", "番茄牛腩饭", "煲仔饭",
            "酸菜鱼", "沙县小吃", "麻辣烫", "螺蛳粉", "鸡排饭", "水饺", "盖浇饭");
    static final String PACKAGE = "/pages/release-" + ConfigRoutes.RELEASE_VERSION + ".apk";
    private static final Pattern TEXT = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*Tj");

    private final Store store;
    private final Supplier<String> baseUrl;
    private final Consumer<String> log;

    private ToolRoutes(Store store, Supplier<String> baseUrl, Consumer<String> log) {
        this.store = store;
        this.baseUrl = baseUrl;
        this.log = log;
    }

    private final Map<String, Integer> visits = new HashMap<>();

    static void register(Routes routes, Store store, Supplier<String> baseUrl, Consumer<String> log) {
        ToolRoutes r = new ToolRoutes(store, baseUrl, log);
        byte[] release = zip("release.txt", "release " + ConfigRoutes.RELEASE_VERSION);
        routes.get(PACKAGE, request -> new Routes.Page("application/vnd.android.package-archive", release));
        routes.get("/api/v1/app/check_upgrade/", r::checkUpgrade);
        routes.post("/api/v1/app/visit/", r::visit);
        routes.get("/api/v1/tools/eat/", r::eat);
        routes.post("/api/v1/tools/pdf_convert/", r::convert);
    }

    private Object checkUpgrade(Request request) {
        String appVersion = request.query.get("app_version");
        boolean older = appVersion != null && ConfigRoutes.olderThan(appVersion, ConfigRoutes.RELEASE_VERSION);
        return Json.obj("is_show", older, "is_force", false,
                "update_text", "新版本 " + ConfigRoutes.RELEASE_VERSION + " 已发布", "update_url", baseUrl.get() + PACKAGE);
    }

    private Object visit(Request request) {
        String userId = store.signedIn(request);
        int n;
        synchronized (visits) {
            n = visits.merge(userId, 1, Integer::sum);
        }
        log.accept("user " + userId + " visit " + n);
        return Json.obj("visits", n);
    }

    private Object eat(Request request) {
        String userId = store.signedIn(request);
        String dish = DISHES.get(ThreadLocalRandom.current().nextInt(DISHES.size()));
        log.accept("user " + userId + " eats " + dish);
        return Json.obj("choose_name", dish, "food_list", DISHES);
    }

    private Object convert(Request request) {
        String userId = store.signedIn(request);
        String url = request.json().has("pdf_file") ? request.json().get("pdf_file").getAsString() : "";
        Store.Upload pdf = store.upload(UploadRoutes.uploadId(url));
        if (pdf == null) {
            throw ApiError.business("未找到上传的 PDF 文件");
        }
        String head = new String(pdf.bytes, 0, Math.min(5, pdf.bytes.length), StandardCharsets.ISO_8859_1);
        if (!head.equals("%PDF-")) {
            throw ApiError.business("文件不是 PDF 格式");
        }
        List<String> lines = new ArrayList<>();
        lines.add(pdf.filename);
        Matcher m = TEXT.matcher(new String(pdf.bytes, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            lines.add(m.group(1).replaceAll("\\\\(.)", "$1"));
        }
        String name = pdf.filename.replaceAll("(?i)\\.pdf$", "") + ".docx";
        String id = store.addUpload(userId, name, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", docx(lines));
        String result = baseUrl.get() + UploadRoutes.MEDIA + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        log.accept("user " + userId + " converted " + pdf.filename + " -> " + result);
        return Json.obj("url", result);
    }

    /** A Word document with one paragraph per line. */
    static byte[] docx(List<String> lines) {
        StringBuilder body = new StringBuilder();
        for (String line : lines) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">").append(line.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</w:t></w:r></w:p>");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] zip(String name, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, name, text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
