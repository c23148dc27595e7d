/*
 * Stand-in for ihsanbal's LoggingInterceptor, which isn't served: its Builder hands on to OkHttp's
 * HttpLoggingInterceptor, logging requests under the request tag.
 */
package com.ihsanbal.logging;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptor {
    private LoggingInterceptor() {
    }

    public static class Builder {
        private Level level = Level.BASIC;
        private int type = android.util.Log.INFO;
        private String requestTag = "Request";

        public Builder setLevel(Level level) { this.level = level; return this; }
        public Builder log(int type) { this.type = type; return this; }
        public Builder request(String tag) { this.requestTag = tag; return this; }
        public Builder response(String tag) { return this; }

        public Interceptor build() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                    message -> android.util.Log.println(type, requestTag, message));
            interceptor.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
            return interceptor;
        }
    }
}
