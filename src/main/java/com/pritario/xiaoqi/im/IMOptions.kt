package com.pritario.xiaoqi.im

import android.content.Context
import com.netease.nimlib.sdk.SDKOptions

/**
 * The IM SDK's options: the app key.
 */
object IMOptions {
    fun create(context: Context, appKey: String?): SDKOptions {
        val options = SDKOptions()
        options.appKey = appKey
        return options
    }
}
