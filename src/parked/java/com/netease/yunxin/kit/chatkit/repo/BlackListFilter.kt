/*
 * Keeps a friend only when its account is not in the given list: true keeps it and false drops it.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo

import kotlin.jvm.functions.Function1

class BlackListFilter constructor(private val blackAccountList: List<String>) :
  Function1<FriendInfo, Boolean> {
  override fun invoke(it: FriendInfo): Boolean {
    return blackAccountList.contains(it.account).not()
  }
}
