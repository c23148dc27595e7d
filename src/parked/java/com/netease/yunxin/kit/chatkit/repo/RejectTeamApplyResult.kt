/*
 * Invoking an instance returns its nullable Void argument unchanged, null included.
 */
package com.netease.yunxin.kit.chatkit.repo

internal class RejectTeamApplyResult {

    operator fun invoke(result: Void?): Void? {
        return result
    }
}
