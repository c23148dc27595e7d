/*
 * Holds an account's base, profile and IM token data; the getters return "" in place of a missing
 * part or value. isAnonymous and isMyself both work from the user id, and isMyself compares it
 * with the session's account.
 */
package com.pritario.xiaoqi.login.bean;

import androidx.annotation.Keep;
import com.pritario.xiaoqi.login.SessionManager;
import java.io.Serializable;
import java.util.Objects;

/**
 * Java, so that Kotlin callers may read both userId and getUserId(), isMyself and isMyself().
 */
@Keep
public class AccountBean implements Serializable {
    public Base base;
    public Profile profile;
    public IMTokenInfo token_info;
    public int relation_status = -1;

    public String getNickName() {
        return profile == null || profile.getNickname() == null ? "" : profile.getNickname();
    }

    public String getAvatar() {
        return profile == null || profile.getAvatar() == null ? "" : profile.getAvatar();
    }

    public String getUserId() {
        return base == null || base.getUser_id() == null ? "" : base.getUser_id();
    }

    /**
     * An id that does not parse as a long counts as anonymous: "123" is not, but "" from a missing
     * base is.
     */
    public boolean isAnonymous() {
        try {
            Long.parseLong(getUserId());
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public boolean isMyself() {
        String id = base == null ? null : base.getUser_id();
        AccountBean me = SessionManager.Companion.getInstance().getAccount();
        // The user's own account matches the session's user id or its private uid; a null id skips
        // the private uid check.
        return SessionManager.Companion.getInstance().getUserId().equals(id)
                || (id != null && Objects.equals(me == null || me.base == null ? null : me.base.getPrivate_uid(), id));
    }
}
