/*
 * Stand-in for the NetEase IM SDK's LoginInfo (nimlib), which can't be had here: an account, its
 * IM token and the app key.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;
    private String appKey;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getAppKey() {
        return appKey;
    }

    public static final class LoginInfoBuilder {
        private final LoginInfo info;

        private LoginInfoBuilder(String account, String token) {
            info = new LoginInfo(account, token);
        }

        public static LoginInfoBuilder loginInfoDefault(String account, String token) {
            return new LoginInfoBuilder(account, token);
        }

        public LoginInfoBuilder withAppKey(String appKey) {
            info.appKey = appKey;
            return this;
        }

        public LoginInfo build() {
            return info;
        }
    }
}
