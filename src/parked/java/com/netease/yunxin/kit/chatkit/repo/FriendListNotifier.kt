/*
 * Passes the stored friend list to the success method of an optional callback; with a null
 * callback, invoking does nothing.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

class FriendListNotifier(
  private val callback: FetchCallback<List<FriendInfo>>?,
  private val result: List<FriendInfo>
) {
  operator fun invoke() {
    callback?.onSuccess(result)
  }
}
