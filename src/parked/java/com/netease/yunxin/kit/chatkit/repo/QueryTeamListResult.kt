/*
 * Invoking an instance returns the given team list unchanged.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.team.model.Team

internal class QueryTeamListResult {

    operator fun invoke(result: List<Team>): List<Team> {
        return result
    }
}
