// Stand-in for the app's backend server, which can't be had here: the records it keeps and sends.
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Records with the app's JSON field names (its beans under login/bean, main/bean, lose/model,
 * circle/bean and http/upload/bean), so Gson writes them as the app reads them. The feed's records
 * are in FeedModel.
 */
final class Model {
    private Model() {}

    /** AccountBean. */
    static final class Account {
        Base base = new Base();
        Profile profile = new Profile();
        ImToken token_info = new ImToken();
        int relation_status = -1;
    }

    /**
     * The account as another user may see it: without its IM token and email. The account itself
     * (viewer == its user_id) sees everything. Changes and returns the given copy.
     */
    static Account publicView(Account account, String viewerId) {
        if (account == null || (viewerId != null && viewerId.equals(account.base.user_id))) {
            return account;
        }
        account.token_info = new ImToken();
        account.base.email = null;
        return account;
    }

    /** Base; chick_active is the student verification state, 0 until verified (30). */
    static final class Base {
        String date_joined;
        boolean is_staff;
        String ban_end_at;
        int role;
        int ban_status;
        String email;
        int chick_active;
        String ban_created_at;
        boolean is_assistant;
        String last_login;
        String user_id;
        String private_uid;
        boolean is_superuser;
        int school_id;
        String school_name = "";
    }

    /** Profile. */
    static final class Profile {
        String nickname;
        String avatar;
        Integer age;
        String homepage_cover;
        String signature;
        String constellation;
        String birthday;
        int gender;
        List<String> photo_wall = new ArrayList<>();
        List<Object> user_social_labels_detail = new ArrayList<>();
        String home_town;
    }

    /** IMTokenInfo. */
    static final class ImToken {
        String im_token;
    }

    /** TokenBean. */
    static final class Token {
        final String access;
        final String refresh;

        Token(String access, String refresh) {
            this.access = access;
            this.refresh = refresh;
        }
    }

    /** LoginResponse. */
    static final class LoginResponse {
        final Account user_info;
        final Token token;

        LoginResponse(Account user_info, Token token) {
            this.user_info = user_info;
            this.token = token;
        }
    }

    /** UserHomeChildBean: a total and the part of it that is new since the user last looked. */
    static final class HomeCount {
        final int all_count;
        final String all_count_str;
        final int red_count;
        final String red_count_str;

        HomeCount(int all, int red) {
            this.all_count = all;
            this.all_count_str = all < 10000 ? String.valueOf(all)
                    : String.format("%.1fw", all / 10000.0).replace(".0w", "w");
            this.red_count = red;
            this.red_count_str = red > 99 ? "99+" : String.valueOf(red);
        }
    }

    /** UserHomeBean. */
    static final class UserHome {
        final HomeCount fans;
        final HomeCount follow;
        final HomeCount visitor;

        UserHome(HomeCount fans, HomeCount follow, HomeCount visitor) {
            this.fans = fans;
            this.follow = follow;
            this.visitor = visitor;
        }
    }

    /** BannerInfo (lose/model); img_resource is a local drawable id, always 0 from the server. */
    static final class BannerInfo {
        final int id;
        final String img_url;
        final String skip_url;
        final int img_resource = 0;

        BannerInfo(int id, String img_url, String skip_url) {
            this.id = id;
            this.img_url = img_url;
            this.skip_url = skip_url;
        }
    }

    /** BannerResult, the data of GET /api/v1/app/home/. */
    static final class BannerResult {
        final List<BannerInfo> home_banner;

        BannerResult(List<BannerInfo> home_banner) {
            this.home_banner = home_banner;
        }
    }

    /** FollowBean: the caller's relation to the other user, 0 none, 1 following, 2 mutual. */
    static final class FollowBean {
        final int status;

        FollowBean(int status) {
            this.status = status;
        }
    }

    /** UploadResultInfo: one URL per uploaded file, in order. */
    static final class UploadResult {
        final List<String> urls;

        UploadResult(List<String> urls) {
            this.urls = urls;
        }
    }

    /** VerifyResultBean, the data of a user_check_status message. */
    static final class VerifyResult {
        final String uid;
        final int check_status;
        final String reason;

        VerifyResult(String uid, int check_status, String reason) {
            this.uid = uid;
            this.check_status = check_status;
            this.reason = reason;
        }
    }

    /** PopUp. */
    static final class PopUp {
        final int display_second;
        final String icon;
        final String jump_schema;
        final String text;
        final String title;

        PopUp(int display_second, String icon, String jump_schema, String text, String title) {
            this.display_second = display_second;
            this.icon = icon;
            this.jump_schema = jump_schema;
            this.text = text;
            this.title = title;
        }
    }

    /** PopUpShowCond: gender_cond 1 or 2 shows it only to that gender, 0 to everyone. */
    static final class PopUpShowCond {
        final int gender_cond;

        PopUpShowCond(int gender_cond) {
            this.gender_cond = gender_cond;
        }
    }

    /** ExpressNotifyBean, the data of an inner_pop_up message. */
    static final class ExpressNotify {
        final String pop_source;
        final PopUp pop_up;
        final PopUpShowCond pop_up_show_cond;

        ExpressNotify(String pop_source, PopUp pop_up, PopUpShowCond pop_up_show_cond) {
            this.pop_source = pop_source;
            this.pop_up = pop_up;
            this.pop_up_show_cond = pop_up_show_cond;
        }
    }
}
