/*
 * Forwards team, team-removal and team-member change observers to TeamObserverProvider through
 * static entry points. Each register and unregister pair calls the same provider method, passing
 * true to add the observer and false to remove it. Only the member-update pair writes a debug log
 * before forwarding.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.yunxin.kit.alog.ALog
import com.netease.yunxin.kit.corekit.im.provider.TeamObserverProvider

object TeamObserverRepo {
  private const val LIB_TAG = "TeamKit"
  private const val TAG = "TeamObserverRepo"

  /** 群信息修改通知 */
  @JvmStatic
  fun registerTeamUpdateObserver(observer: Observer<List<Team>>) {
    TeamObserverProvider.registerTeamUpdateObserver(observer, true)
  }

  @JvmStatic
  fun unregisterTeamUpdateObserver(observer: Observer<List<Team>>) {
    // Removal goes through the same call with false, so pass the same observer instance that was
    // registered.
    TeamObserverProvider.registerTeamUpdateObserver(observer, false)
  }

  @JvmStatic
  fun registerTeamRemoveObserver(observer: Observer<Team>) {
    TeamObserverProvider.registerTeamRemoveObserver(observer, true)
  }

  @JvmStatic
  fun unregisterTeamRemoveObserver(observer: Observer<Team>) {
    TeamObserverProvider.registerTeamRemoveObserver(observer, false)
  }
  /**
   * 注册群成员信息变化观察者，监听群成员变化包括群成员退出，群成员加入，群成员信息修改等
   * @param observer 群成员信息变化观察者列表观察者
   */
  @JvmStatic
  fun registerTeamMemberUpdateObserver(observer: Observer<List<TeamMember>>) {
    // Logs under the "ChatKit" tag, not LIB_TAG, before delegating.
    ALog.d("ChatKit", TAG, "registerTeamMemberUpdateObserver")
    TeamObserverProvider.registerMemberUpdateObserver(observer, true)
  }

  /**
   * 反注册群成员信息变化观察者
   * @param observer 群成员信息变化观察者列表观察者
   */
  @JvmStatic
  fun unregisterTeamMemberUpdateObserver(observer: Observer<List<TeamMember>>) {
    ALog.d("ChatKit", TAG, "unregisterTeamMemberUpdateObserver")
    TeamObserverProvider.registerMemberUpdateObserver(observer, false)
  }
}
