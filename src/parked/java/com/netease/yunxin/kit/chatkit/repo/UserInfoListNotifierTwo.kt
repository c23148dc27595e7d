/*
 * Each time it is invoked, passes the stored list of user records unchanged to the callback's
 * success method.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

class UserInfoListNotifierTwo constructor(
  private val callback: FetchCallback<List<UserInfo>>,
  private val userInfoList: List<UserInfo>
) {
  operator fun invoke() {
    callback.onSuccess(userInfoList)
  }
}
