/*
 * When invoked, passes the stored friend list unchanged to the callback's success method.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

class ContactListNotifier constructor(
  private val callback: FetchCallback<List<FriendInfo>>,
  private val friendInfoList: List<FriendInfo>
) {
  operator fun invoke() {
    callback.onSuccess(friendInfoList)
  }
}
