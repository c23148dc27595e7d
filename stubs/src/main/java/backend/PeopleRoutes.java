// Stand-in for the app's backend server, which can't be had here: user pages, fans, follows and
// visitors.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * GET /api/v1/accounts/peer_center/?target_uid (AccountBean with relation_status; records a visit),
 * GET /api/v1/notify/user_home/peer/count/?peer_uid (UserHomeBean), GET /api/v1/relation/fans/,
 * /relation/follows/ and /visitor/list/ ?score (RelationResultModel, latest first, paged by score).
 */
final class PeopleRoutes {
    static final int PAGE = 20;

    private final Store store;
    private final Consumer<String> log;

    private PeopleRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    static void register(Routes routes, Store store, Consumer<String> log) {
        PeopleRoutes r = new PeopleRoutes(store, log);
        routes.get("/api/v1/accounts/peer_center/", r::peerCenter);
        routes.get("/api/v1/notify/user_home/peer/count/", r::peerCount);
        routes.get("/api/v1/relation/fans/", request -> r.list(request, "fans"));
        routes.get("/api/v1/relation/follows/", request -> r.list(request, "follows"));
        routes.get("/api/v1/visitor/list/", request -> r.list(request, "visitor"));
    }

    private Object peerCenter(Request request) {
        String viewer = store.signedIn(request);
        String target = request.required("target_uid");
        Model.Account account = store.account(target);
        if (account == null) {
            throw ApiError.business("用户不存在");
        }
        store.recordVisit(viewer, target);
        account.relation_status = store.relationStatus(viewer, target);
        account.token_info = null;
        return account;
    }

    private Object peerCount(Request request) {
        store.signedIn(request);
        String peer = request.required("peer_uid");
        if (!store.exists(peer)) {
            throw ApiError.business("用户不存在");
        }
        return store.userHome(peer);
    }

    private Object list(Request request, String kind) {
        String userId = store.signedIn(request);
        long before = request.cursor(Long.MAX_VALUE);
        List<Map<String, Object>> results = new ArrayList<>();
        boolean more = false;
        String last = "";
        for (String[] row : store.relations(userId, kind)) {
            if (Long.parseLong(row[1]) >= before) {
                continue;
            }
            if (results.size() == PAGE) {
                more = true;
                break;
            }
            Model.Account other = store.account(row[0]);
            other.relation_status = store.relationStatus(userId, row[0]);
            other.token_info = null;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("uid", row[0]);
            bean.put("status", other.relation_status);
            bean.put("publish_time", row[2]);
            bean.put("user_info", other);
            results.add(bean);
            last = row[1];
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("has_next_page", more);
        page.put("score", more ? last : "");
        page.put("results", results);
        return page;
    }
}
