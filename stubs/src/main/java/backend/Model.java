// Stand-in for the app's backend server, which can't be had here: the records it keeps and sends.
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Records with the app's JSON field names (its beans under login/bean), so Gson writes them as the
 * app reads them.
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
}
