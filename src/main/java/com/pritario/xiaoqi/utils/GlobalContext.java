package com.pritario.xiaoqi.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

/**
 * Holds the application and its context. Java, so that Kotlin callers may read both
 * {@code GlobalContext.appContext} and {@code GlobalContext.getAppContext()}. Both setters run at app
 * start; a getter called before its setter returns null.
 */
public final class GlobalContext {
    public static final GlobalContext INSTANCE = new GlobalContext();

    public static Context appContext;
    public static Application application;

    private GlobalContext() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Resources and the content resolver come from appContext, not from application.
     */
    public static Resources getResources() {
        return appContext.getResources();
    }

    public static ContentResolver getContentResolver() {
        return appContext.getContentResolver();
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
