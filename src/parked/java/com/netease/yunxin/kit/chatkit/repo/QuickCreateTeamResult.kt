/*
 * Calling an instance as a function returns the given team-creation result unchanged.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.nimlib.sdk.team.model.CreateTeamResult

internal class QuickCreateTeamResult {

    operator fun invoke(result: CreateTeamResult): CreateTeamResult {
        return result
    }
}
