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
            title = jsonObject?.getString("title")
            picUrl = jsonObject?.getString("pic_url")
            label = jsonObject?.getString("label")
            contentType = jsonObject?.getString("content_type")
            urlSchema = jsonObject?.getString("url_schema")
            messageContent = jsonObject?.getString("main_body")
        } catch (e: Exception) {
        }
    }
}
