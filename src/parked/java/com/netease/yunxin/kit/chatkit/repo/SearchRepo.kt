/*
 * Matches a search string against the user's friends and against their two kinds of teams, off the
 * main thread. Each public search launches its own IO coroutine and runs the shared searchEngine
 * over one text field per candidate. Each hit is wrapped in a result object tagged with where it
 * matched, and the whole list is posted to the callback on the Main dispatcher. Friend search
 * first builds its candidates through getSearchContactList, which joins friend records with user
 * profiles by account. The callback is only ever given onSuccess, with a list that may be empty.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.search.model.RecordHitInfo
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.chatkit.model.FriendSearchInfo
import com.netease.yunxin.kit.chatkit.model.HitType
import com.netease.yunxin.kit.chatkit.model.TeamSearchInfo
import com.netease.yunxin.kit.chatkit.utils.SearchEngine
import com.netease.yunxin.kit.corekit.im.model.FriendInfo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.im.provider.FriendProvider
import com.netease.yunxin.kit.corekit.im.provider.TeamProvider
import com.netease.yunxin.kit.corekit.im.provider.UserInfoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SearchRepo {

  private const val TAG = "SearchRepo"
  private const val LIB_TAG = "SearchKit"

  /**
   * One engine instance is shared by every search call, including calls running at the same time
   * on IO threads.
   */
  private val searchEngine = SearchEngine()

  @JvmStatic
  fun searchFriend(text: String, callback: FetchCallback<List<FriendSearchInfo>>) {
    ALog.d(LIB_TAG, TAG, "searchFriend:$text")
    // A new scope on the IO dispatcher for each call keeps the provider lookups and text matching
    // off the caller's thread.
    val fetchIO = CoroutineScope(Dispatchers.IO)
    fetchIO.launch {
      val searchContactList = getSearchContactList()

      val resultList = mutableListOf<FriendSearchInfo>()
      // Fields are tried in the order alias, user name, account. The first field that matches
      // decides the hit type, so a friend is added at most once.
      searchContactList.forEach {
        var matchInfo: RecordHitInfo? = null
        if (it.alias != null) {
          matchInfo = searchEngine.searchText(it.alias!!, text)
          if (matchInfo != null) {
            val searchFriend = FriendSearchInfo(it)
            searchFriend.hitInfo = matchInfo
            searchFriend.hitType = HitType.Alias
            resultList.add(searchFriend)
            // Move on to the next friend, so a later field cannot add a second entry for the same
            // friend.
            return@forEach
          }
        }
        if (it.userInfo?.name != null) {
          matchInfo = searchEngine.searchText(it.userInfo?.name!!, text)
          if (matchInfo != null) {
            val searchFriend = FriendSearchInfo(it)
            searchFriend.hitInfo = matchInfo
            searchFriend.hitType = HitType.UserName
            resultList.add(searchFriend)
            return@forEach
          }
        }

        // Reached only when neither alias nor name matched, for example when the alias is null and
        // the name lacks the text. A hit here is tagged Account.
        matchInfo = searchEngine.searchText(it.account, text)
        if (matchInfo != null) {
          val searchFriend = FriendSearchInfo(it)
          searchFriend.hitInfo = matchInfo
          searchFriend.hitType = HitType.Account
          resultList.add(searchFriend)
        }
      }
      ALog.d(LIB_TAG, TAG, "searchFriend,result:${resultList.size}")
      // Results are switched to the Main dispatcher before delivery. When nothing matches, an
      // empty list is still delivered.
      CoroutineScope(Dispatchers.Main).launch { callback.onSuccess(resultList) }
    }
  }

  @JvmStatic
  fun searchGroup(text: String, callback: FetchCallback<List<TeamSearchInfo>>) {
    ALog.d(LIB_TAG, TAG, "searchGroup:$text")
    val fetchIO = CoroutineScope(Dispatchers.IO)
    fetchIO.launch {
      // Only Normal-type teams are searched here, while searchTeam covers Advanced ones. Both
      // match on the team name alone.
      val groupList = TeamProvider.getMyTeamListByType(TeamTypeEnum.Normal)
      val resultList = mutableListOf<TeamSearchInfo>()
      groupList.forEach {
        val matchInfo = searchEngine.searchText(it.name, text)
        if (matchInfo != null) {
          val searchG = TeamSearchInfo(it)
          searchG.hitInfo = matchInfo
          searchG.hitType = HitType.TeamName
          resultList.add(searchG)
        }
      }
      ALog.d(LIB_TAG, TAG, "searchGroup,result:${resultList.size}")
      CoroutineScope(Dispatchers.Main).launch { callback.onSuccess(resultList) }
    }
  }

  @JvmStatic
  fun searchTeam(text: String, callback: FetchCallback<List<TeamSearchInfo>>) {
    ALog.d(LIB_TAG, TAG, "searchTeam:$text")
    val fetchIO = CoroutineScope(Dispatchers.IO)
    fetchIO.launch {
      val teamList = TeamProvider.getMyTeamListByType(TeamTypeEnum.Advanced)
      val resultList = mutableListOf<TeamSearchInfo>()
      teamList.forEach {
        val matchInfo = searchEngine.searchText(it.name, text)
        if (matchInfo != null) {
          val searchT = TeamSearchInfo(it)
          searchT.hitInfo = matchInfo
          searchT.hitType = HitType.TeamName
          resultList.add(searchT)
        }
      }
      ALog.d(LIB_TAG, TAG, "searchTeam,result:${resultList.size}")
      CoroutineScope(Dispatchers.Main).launch { callback.onSuccess(resultList) }
    }
  }

  //获取搜索列表
  fun getSearchContactList(): List<FriendInfo> {
    ALog.d(LIB_TAG, TAG, "getContactList")

    // Friend accounts drive the profile lookup. An empty account list returns early and skips both
    // remaining provider calls.
    val myFriends = FriendProvider.getMyFriendAccounts()
    val searchList = mutableListOf<FriendInfo>()
    if (myFriends.isEmpty()) {
      return searchList
    }
    val friendList = FriendProvider.getFriendList()
    // Friend records are indexed by account, so each fetched profile finds its record in one
    // lookup. If accounts repeat, the last record wins.
    val friendInfoMap = friendList.associateBy { it.account }
    // Profiles without a matching friend record are dropped, and a null profile result leaves the
    // list empty. Each matched record gets its profile attached in place before it is collected.
    UserInfoProvider.getUserInfo(myFriends)?.map { user ->
      friendInfoMap[user.account]?.let {
        it.userInfo = user
        searchList.add(it)
      }
    }
    ALog.d(LIB_TAG, TAG, "getContactList,result:${searchList.size}")
    return searchList
  }
}
