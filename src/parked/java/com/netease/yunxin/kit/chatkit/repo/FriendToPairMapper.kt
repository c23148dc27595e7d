/*
 * Turns a friend into a pair keyed by its account, which lets a friend list be built into an
 * account-to-friend map.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo

import kotlin.jvm.functions.Function1

object FriendToPairMapper : Function1<FriendInfo, Pair<String, FriendInfo>> {
  override fun invoke(it: FriendInfo): Pair<String, FriendInfo> {
    return it.account to it
  }
}
