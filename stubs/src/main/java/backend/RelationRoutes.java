// Stand-in for the app's backend server, which can't be had here: follows and the Mine tab's counts.
package backend;

import java.util.function.Consumer;

/**
 * POST /api/v1/relation/follow/ and /unfollow/ {"to_user_id"} (CircleApi, FollowBean), and the
 * Mine tab's fans/follow/visitor counts: GET /api/v1/notify/user_home/count/ (UserHomeBean) and
 * POST /api/v1/notify/user_home/clear/ {"clear_type"}. A new follow pops up for the followed user
 * through the errand websocket (inner_pop_up).
 */
final class RelationRoutes {
    /** How long the follow pop-up shows. */
    static final int POP_UP_SECONDS = 3;

    private final Store store;
    private final Sockets sockets;
    private final Consumer<String> log;

    private RelationRoutes(Store store, Sockets sockets, Consumer<String> log) {
        this.store = store;
        this.sockets = sockets;
        this.log = log;
    }

    static void register(Routes routes, Store store, Sockets sockets, Consumer<String> log) {
        RelationRoutes r = new RelationRoutes(store, sockets, log);
        routes.post("/api/v1/relation/follow/", r::follow);
        routes.post("/api/v1/relation/unfollow/", r::unfollow);
        routes.get("/api/v1/notify/user_home/count/", r::count);
        routes.post("/api/v1/notify/user_home/clear/", r::clear);
    }

    /** {"to_user_id"} -> FollowBean {status: 1 following, 2 following each other}. */
    private Object follow(Request request) {
        String userId = store.signedIn(request);
        String target = request.required("to_user_id");
        Store.FollowResult result = store.follow(userId, target);
        if (result.isNew) {
            log.accept("user " + userId + " follows user " + target);
            Model.Account follower = store.account(userId);
            String nickname = follower.profile.nickname == null ? "有人" : follower.profile.nickname;
            Model.PopUp popUp = new Model.PopUp(POP_UP_SECONDS,
                    follower.profile.avatar == null ? "" : follower.profile.avatar,
                    "xqi://relation/activity",
                    nickname + (result.status == 2 ? " 回关了你，你们已互相关注" : " 关注了你"),
                    "新增粉丝");
            sockets.push(Sockets.EXPRESS, target, "inner_pop_up",
                    new Model.ExpressNotify("follow", popUp, new Model.PopUpShowCond(0)));
        }
        return new Model.FollowBean(result.status);
    }

    /** {"to_user_id"} -> FollowBean {status: 0}. */
    private Object unfollow(Request request) {
        String userId = store.signedIn(request);
        String target = request.required("to_user_id");
        boolean was = store.follows(userId, target);
        int status = store.unfollow(userId, target);
        if (was) {
            log.accept("user " + userId + " unfollows user " + target);
        }
        return new Model.FollowBean(status);
    }

    /** The signed-in user's UserHomeBean. */
    private Object count(Request request) {
        return store.userHome(store.signedIn(request));
    }

    /** {"clear_type": "fans" | "follow" | "visitor"} -> the UserHomeBean after clearing. */
    private Object clear(Request request) {
        String userId = store.signedIn(request);
        store.clearUserHome(userId, request.required("clear_type"));
        return store.userHome(userId);
    }
}
