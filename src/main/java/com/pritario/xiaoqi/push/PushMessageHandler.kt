/*
 * Parses pass-through push text as JSON and hands it, once per taskid, to every listener in
 * PushManager.listeners on the main thread. Empty text, invalid JSON and messages without a taskid
 * never reach the listeners.
 */
package com.pritario.xiaoqi.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.pritario.xiaoqi.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.HashSet

object PushMessageHandler {
    /**
     * Holds every taskid seen so far, and entries are never removed here. The synchronized set
     * makes add atomic across calling threads.
     */
    private val processedTaskIds: MutableSet<String> = Collections.synchronizedSet(HashSet())
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun dispatchPassThrough(
        context: Context,
        channelType: Int,
        json: JSONObject
    ) {
        PushManager.listeners.forEach {
            it.onMessage(context, channelType, json)
        }
    }


    fun handlePassThrough(context: Context, channelType: Int, msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }

        LogUtils.infoWithTag(
            "PushMessageHandler",
            String.format("收到透传消息：channelType = %d, msg = %s", channelType, msg)
        )

        try {
            val jsonObject = JSONObject(msg!!)
            // A missing taskid leaves nothing to de-duplicate by, so the message is dropped.
            val task = jsonObject.optString("taskid")
            if (TextUtils.isEmpty(task)) {
                LogUtils.infoWithTag("PushMessageHandler", "收到透传消息, task is empty")
                return
            }

            // add returns false for a repeat, so if two pushes carry the same taskid, only the
            // first is dispatched. The id is recorded before dispatch, so it counts even if a
            // listener fails.
            if (!processedTaskIds.add(task)) {
                LogUtils.infoWithTag("PushMessageHandler", "收到重复的透传消息~")
                return
            }

            // Listeners always run on the main looper, whatever thread delivered the message.
            mainHandler.post {
                dispatchPassThrough(context, channelType, jsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.infoWithTag(
                "PushMessageHandler",
                "收到透传消息解析失败~ " + Log.getStackTraceString(e)
            )
        }

    }
}
