// Stand-in for the app's backend server, which can't be had here: the home tab's banners.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * GET /api/v1/app/home/ (BannerResult). Banners are the server's own content, not user data: at
 * start it publishes a few in the Store, each with a picture and a page that it serves itself under
 * /pages/banner/.
 */
final class HomeRoutes {
    /** Banner picture size (the app's banner is a wide strip). */
    private static final int WIDTH = 750;
    private static final int HEIGHT = 300;

    private final Store store;
    private final Supplier<String> baseUrl;

    private HomeRoutes(Store store, Supplier<String> baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    static void register(Routes routes, Store store, Supplier<String> baseUrl) {
        HomeRoutes r = new HomeRoutes(store, baseUrl);
        routes.get("/api/v1/app/home/", r::home);
        r.publish(routes, "welcome", "欢迎来到小柒同学", 0xFFCB15, 0xFEFF4D,
                "这里是同学们的校园生活圈：发动态、找搭子、跑腿代取、失物招领、二手闲置，都在小柒同学。");
        r.publish(routes, "student_verify", "完成校园身份认证，解锁全部功能", 0x4D8BFF, 0x9CC3FF,
                "在「我的」页面点击校园身份认证，上传学生证或校园卡照片，审核通过后即可使用全部功能。");
        r.publish(routes, "safety", "校园交易安全提示", 0x33C27F, 0xA6E8C8,
                "二手交易与跑腿请当面验货、通过平台沟通，不向陌生人透露验证码和银行卡信息。");
    }

    /** Publishes one banner: its page, its picture and the Store entry pointing at both. */
    private void publish(Routes routes, String name, String title, int from, int to, String text) {
        String page = "/pages/banner/" + name + ".html";
        String image = "/pages/banner/" + name + ".png";
        byte[] png = gradientPng(WIDTH, HEIGHT, from, to);
        routes.get(page, request -> new Routes.Page("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>"));
        routes.get(image, request -> new Routes.Page("image/png", png));
        store.addBanner(title, image, page);
    }

    private Object home(Request request) {
        List<Model.BannerInfo> list = new ArrayList<>();
        for (Store.Banner banner : store.banners()) {
            list.add(new Model.BannerInfo(banner.id, baseUrl.get() + banner.imagePath, baseUrl.get() + banner.pagePath));
        }
        return new Model.BannerResult(list);
    }

    /** A PNG of a left-to-right colour gradient (RGB 0xRRGGBB). */
    static byte[] gradientPng(int width, int height, int from, int to) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int at = 0;
        for (int y = 0; y < height; y++) {
            raw[at++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                double t = width == 1 ? 0 : (double) x / (width - 1);
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = (from >> shift) & 0xFF;
                    int b = (to >> shift) & 0xFF;
                    raw[at++] = (byte) Math.round(a + (b - a) * t);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
