/*
 * Returns the given team list as is, with no copy or filter.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.team.model.Team

class TeamListPassthrough {
  suspend operator fun invoke(list: List<Team>): List<Team> {
    return list
  }
}
