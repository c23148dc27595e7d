// Stand-in for the app's backend server, which can't be had here: app config and its web pages.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * GET /api/v1/app/config/ (AppConfig) and the pages its server_info_key links point at, served
 * here under /pages/NAME.html.
 */
final class ConfigRoutes {
    /** The version this server offers; an app reporting a lower app_version is told to update. */
    static final String RELEASE_VERSION = "1.0.0";

    /** server_info_key field -> page name and title. */
    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("wallet_common_problem", new String[] {"wallet_faq", "钱包常见问题"});
        PAGES.put("agreement_common_privacy", new String[] {"privacy", "隐私政策"});
        PAGES.put("agreement_common_user", new String[] {"user_agreement", "用户协议"});
        PAGES.put("assistant_user_agreement", new String[] {"assistant_user_agreement", "跑腿用户协议"});
        PAGES.put("assistant_service_agreement", new String[] {"assistant_service_agreement", "跑腿服务协议"});
        PAGES.put("settings_about_us", new String[] {"about_us", "关于我们"});
        PAGES.put("settings_version_update", new String[] {"version_update", "版本更新"});
        PAGES.put("settings_parties_sharing", new String[] {"parties_sharing", "第三方信息共享清单"});
    }

    private final Supplier<String> baseUrl;

    private ConfigRoutes(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    static void register(Routes routes, Supplier<String> baseUrl) {
        ConfigRoutes r = new ConfigRoutes(baseUrl);
        routes.get("/api/v1/app/config/", r::config);
        for (String[] page : PAGES.values()) {
            routes.get("/pages/" + page[0] + ".html", request -> page(page[1]));
        }
    }

    private Object config(Request request) {
        Map<String, Object> links = new LinkedHashMap<>();
        PAGES.forEach((key, page) -> links.put(key, baseUrl.get() + "/pages/" + page[0] + ".html"));
        String appVersion = request.query.get("app_version");
        return Json.obj(
                "market", List.of(
                        Json.obj("id", 1, "name", "数码"),
                        Json.obj("id", 2, "name", "书籍"),
                        Json.obj("id", 3, "name", "服饰"),
                        Json.obj("id", 4, "name", "生活")),
                "report", Json.obj(
                        "user", List.of("色情低俗", "骚扰谩骂", "欺诈骗钱", "冒充他人", "其他"),
                        "common", List.of("色情低俗", "违法违规", "虚假信息", "广告营销", "其他")),
                "assistant", Json.obj(
                        "get_sth_goods_detail", List.of(
                                goods("快递", 1, "小件", 200),
                                goods("快递", 2, "中件", 300),
                                goods("快递", 3, "大件", 500),
                                goods("外卖", 4, "外卖", 200)),
                        "get_sth", Json.obj("category_name", "代取", "sub_cat", List.of("快递", "外卖")),
                        "buy_sth", Json.obj("category_name", "代买", "sub_cat", List.of("零食", "日用品", "药品")),
                        "all_purpose", Json.obj("category_name", "万能帮", "sub_cat", List.of("排队", "跑腿", "其他"))),
                "server_info_key", links,
                "app_version", Json.obj(
                        "release_version", RELEASE_VERSION,
                        "is_new_update", appVersion != null && olderThan(appVersion, RELEASE_VERSION)));
    }

    /** AssistantGoodsBean; price in fen. */
    private static Map<String, Object> goods(String category, int id, String name, int price) {
        return Json.obj("goods_category", category, "goods_id", id, "goods_name", name,
                "show_price", String.format("%.2f元", price / 100.0), "price", price, "quantity", 0);
    }

    private static Routes.Page page(String title) {
        return new Routes.Page("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                        + "<body><h1>" + title + "</h1><p>" + title + "（本地服务页面）</p></body></html>");
    }

    /** Whether dotted version a is below b; text that is not a version never is. */
    static boolean olderThan(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? Integer.parseInt(x[i]) : 0;
                int q = i < y.length ? Integer.parseInt(y[i]) : 0;
                if (p != q) {
                    return p < q;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }
}
