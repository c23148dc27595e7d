/*
 * Reports to an optional callback whatever friend the shared reference holds when this is invoked,
 * which may be null; a null callback does nothing.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

import kotlin.jvm.internal.Ref

class FriendWithUserInfoNotifier constructor(
  private val callback: FetchCallback<FriendInfo>?,
  private val result: Ref.ObjectRef<FriendInfo?>
) {
  operator fun invoke() {
    callback?.onSuccess(result.element)
  }
}
