/*
 * Relays a user-info fetch to a wrapped callback on the main dispatcher. On success it appends the
 * returned users to userInfoList, adds a placeholder for every account still left in fetchList,
 * and passes the combined list on. Failures and exceptions are only logged and forwarded.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactRepoGetUserInfoResult internal constructor(
    private val fetchList: MutableList<String>,
    private val userInfoList: MutableList<UserInfo>,
    private val callback: FetchCallback<List<UserInfo>>
) :
    FetchCallback<List<UserInfo>> {

    override fun onException(e: Throwable) {
        ALog.d("ContactKit", "ContactRepo", "getUserInfo,onException")
        CoroutineScope(Dispatchers.Main).launch {
            callback.onException(e)
        }
    }

    override fun onFailed(i: Int) {
        ALog.d("ContactKit", "ContactRepo", "getUserInfo,onFailed:$i")
        CoroutineScope(Dispatchers.Main).launch {
            callback.onFailed(i)
        }
    }

    override fun onSuccess(list: List<UserInfo>?) {
        ALog.d("ContactKit", "ContactRepo", "getUserInfo,onSuccess:" + list?.size)
        // A null list adds no users, so every account in fetchList gets a placeholder. Removing
        // each returned account trims fetchList: for example, [a, b, c] with a and c returned
        // leaves [b].
        list?.forEach {
            userInfoList.add(it)
            fetchList.remove(it.account)
        }
        // accounts that were not returned get a placeholder entry named after the account
        fetchList.forEach {
            userInfoList.add(UserInfo(it, it, null))
        }
        CoroutineScope(Dispatchers.Main).launch {
            callback.onSuccess(userInfoList)
        }
    }
}
