/*
 * Hands its nullable argument straight back; nothing inside suspends.
 */
package com.netease.yunxin.kit.chatkit.repo

//设置会话消息免打扰,内部方法
internal suspend fun setNotifyResult(value: Void?): Void? {
    return value
}
