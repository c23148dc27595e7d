// Stand-in for the app's backend server, which can't be had here: the item cards it sends into the IM.
package backend;

import com.google.gson.JsonObject;
import com.netease.nimlib.local.ImStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * POST /api/v1/im/send/market_msg/ and /lose_msg/ {"peer_uid", "num_unique_id"} (SendMsgModel) and
 * /api/v1/im/send/assiatant_msg/ {"peer_uid", "order_id"} (SendMsgExpressModel): the server sends,
 * from the signed-in user to the peer, a card of the market item, lost item or errand order into
 * their IM conversation (com.netease.nimlib.local.ImStore): a custom message of type 1002 {title,
 * pic_url, label, content_type, url_schema, main_body}; the answer echoes the request. The route
 * class that keeps a kind of item registers its cards with this server's cards(kind, source), and checks there
 * who may send which item to whom; a kind with no source, an unknown item or peer is a business
 * error.
 */
final class ImRoutes {
    static final String MARKET = "market";
    static final String LOSE = "lose";
    static final String ERRAND = "errand";

    /** One item's card, as the IM message carries it. */
    static final class Card {
        String title = "";
        String pic_url = "";
        String label = "";
        String content_type = "";
        String url_schema = "";
        String main_body = "";
    }

    /** The cards of one kind of item. */
    interface Cards {
        /**
         * The card of item id that user from sends to user peer, or null when there is no such
         * item; an ApiError when the item's rules don't let from send it to peer.
         */
        Card card(String from, String peer, String id);
    }

    private static final Map<String, Cards> SOURCES = new ConcurrentHashMap<>();
    private final Map<String, Cards> sources = new ConcurrentHashMap<>();

    private final Store store;
    private final Consumer<String> log;

    private ImRoutes(Store store, Consumer<String> log) {
        this.store = store;
        this.log = log;
    }

    /** Registers where the cards of a kind of item come from. */
    static void cards(String kind, Cards source) {
        SOURCES.put(kind, source);
    }

    /** Registers, for this server only, where the cards of a kind of item come from. */
    void itemCards(String kind, Cards source) {
        sources.put(kind, source);
    }

    static ImRoutes register(Routes routes, Store store, Consumer<String> log) {
        ImRoutes r = new ImRoutes(store, log);
        routes.post("/api/v1/im/send/market_msg/", request -> r.send(request, MARKET, "num_unique_id"));
        routes.post("/api/v1/im/send/lose_msg/", request -> r.send(request, LOSE, "num_unique_id"));
        routes.post("/api/v1/im/send/assiatant_msg/", request -> r.send(request, ERRAND, "order_id"));
        return r;
    }

    private Object send(Request request, String kind, String idName) {
        String userId = store.signedIn(request);
        String peer = request.param("peer_uid");
        if (!store.exists(peer)) {
            throw ApiError.business("用户不存在");
        }
        String id = request.param(idName);
        Cards source = sources.getOrDefault(kind, SOURCES.get(kind));
        Card card = source == null || id == null ? null : source.card(userId, peer, id.trim());
        if (card == null) {
            throw ApiError.business("内容不存在");
        }
        JsonObject message = new JsonObject();
        message.addProperty("type", 1002);
        message.add("data", Json.GSON.toJsonTree(card));
        ImStore.get().send(userId, peer, null, message.toString());
        log.accept("im card " + kind + " " + id + " from user " + userId + " to user " + peer);
        return request.json();
    }
}
