/*
 * Invoking an instance returns the given team search result without change.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.team.model.TeamInfoResult

internal class SearchTeamListResult {

    operator fun invoke(result: TeamInfoResult): TeamInfoResult {
        return result
    }
}
