package com.pritario.xiaoqi.utils

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources

object GlobalContext {
    /**
     * These are lateinit, so any getter called before its setter throws
     * UninitializedPropertyAccessException. Both setters must run at app start.
     */
    private lateinit var appContext: Context
    private lateinit var application: Application

    fun getAppContext() = appContext

    fun getApplication() = application

    /**
     * Resources and the content resolver come from appContext, not from application.
     */
    fun getResources(): Resources = appContext.resources

    fun getContentResolver(): ContentResolver = appContext.contentResolver

    fun setAppContext(context: Context) {
        this.appContext = context
    }

    fun setApplication(application: Application) {
        this.application = application
    }
}
