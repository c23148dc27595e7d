/*
 * Bundles a team with a nullable TeamMember and a pinned flag that defaults to false.
 */
package com.netease.yunxin.kit.chatkit.model

import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember

class TeamWithCurrentMember(
    val team: Team,
    val teamMember: TeamMember?,
    val isStickTop: Boolean = false
)
