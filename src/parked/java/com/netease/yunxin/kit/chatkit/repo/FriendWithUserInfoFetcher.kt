/*
 * Looks up each given user's friend through ContactRepo, attaches that user record, and collects
 * the matches in input order. Users with no friend are skipped.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FriendWithUserInfoFetcher(
  private val param: List<UserInfo>?,
  private val callback: FetchCallback<List<FriendInfo>>
) {
  suspend operator fun invoke() {
    val tmpFriendInfoList = ArrayList<FriendInfo>()
    param?.forEach { userInfo ->
      ContactRepo.getFriend(userInfo.account)?.let { friendInfo ->
        friendInfo.userInfo = userInfo
        tmpFriendInfoList.add(friendInfo)
      }
    }
    // The result is delivered on the main dispatcher, so the callback runs there. A null or empty
    // input gives an empty list.
    withContext(Dispatchers.Main) { callback.onSuccess(tmpFriendInfoList) }
  }
}
