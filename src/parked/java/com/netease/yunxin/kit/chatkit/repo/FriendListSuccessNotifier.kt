/*
 * When invoked, passes the stored friend list to the callback's success method; the list is also
 * readable as a public property.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

class FriendListSuccessNotifier(
  private val callback: FetchCallback<List<FriendInfo>>,
  val friendList: List<FriendInfo>
) {
  operator fun invoke() {
    callback.onSuccess(friendList)
  }
}
