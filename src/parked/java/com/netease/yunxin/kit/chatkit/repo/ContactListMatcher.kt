/*
 * Attaches user records to friends by account, then appends each matched friend to the list passed
 * into the constructor.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.model.UserInfo

class ContactListMatcher constructor(
  private val friendInfoList: MutableList<FriendInfo>,
  private val friendInfoMap: Map<String, FriendInfo>
) {
  suspend operator fun invoke(userInfoList: List<UserInfo>?): List<FriendInfo> {
    userInfoList?.forEach {
      friendInfoMap[it.account]?.let { friendInfo ->
        friendInfo.userInfo = it
        friendInfoList.add(friendInfo)
      }
    }
    // That same list object is returned, so earlier entries stay; a null input returns it
    // unchanged.
    return friendInfoList
  }
}
