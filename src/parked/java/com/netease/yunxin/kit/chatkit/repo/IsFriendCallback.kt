/*
 * Stores a boolean and passes it to the callback's onSuccess on each run call.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

internal class IsFriendCallback(
    private val callback: FetchCallback<Boolean>,
    private val result: Boolean
) {

    fun run() {
        callback.onSuccess(result)
    }
}
