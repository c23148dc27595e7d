/*
 * Carries a post-style custom chat message with six nullable text fields. packData writes them to
 * JSON under snake_case keys and parseData reads them back, with messageContent stored as
 * main_body. getContent gives a one-line summary: the title first, then messageContent, then fixed
 * fallback text.
 */
package com.pritario.xiaoqi.im.custom

import android.text.TextUtils
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class CustomPostAttachment(messageType: Int = 1002) :
    CustomAttachment(messageType) {
    var title: String? = null
    var messageContent: String? = null
    var label: String? = null
    var picUrl: String? = null
    var contentType: String? = null
    var urlSchema: String? = null

    /**
     * Empty counts the same as null here. For example, title "" with messageContent "Hi" gives
     * "Hi", and both empty gives the fallback.
     */
    override fun getContent(): String {
        return if (!TextUtils.isEmpty(title)) {
            title!!
        } else {
            if (!TextUtils.isEmpty(messageContent)) {
                messageContent!!
            } else {
                "一条新消息"
            }
        }
    }

    protected override fun packData(): JSONObject {
        val jsonObject = JSONObject()
        try {
            // Android's JSONObject.put with a null value removes the key, so unset fields are left
            // out and parseData reads them back as null.
            jsonObject.put("title", title)
            jsonObject.put("pic_url", picUrl)
            jsonObject.put("label", label)
            jsonObject.put("content_type", contentType)
            jsonObject.put("url_schema", urlSchema)
            jsonObject.put("main_body", messageContent)
        } catch (e: Exception) {
        }
        return jsonObject
    }

    protected override fun parseData(jsonObject: JSONObject?) {
        try {
            // Missing keys fall back to null, not an empty string, and a null jsonObject leaves
            // every field null.
            title = jsonObject?.optString("title", null)
            picUrl = jsonObject?.optString("pic_url", null)
            label = jsonObject?.optString("label", null)
            contentType = jsonObject?.optString("content_type", null)
            urlSchema = jsonObject?.optString("url_schema", null)
            messageContent = jsonObject?.optString("main_body", null)
        } catch (e: Exception) {
        }
    }
}
