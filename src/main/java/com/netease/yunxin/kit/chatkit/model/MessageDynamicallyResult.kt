/*
 * Pairs a nullable message list with a reliability flag that defaults to true.
 */
package com.netease.yunxin.kit.chatkit.model

class MessageDynamicallyResult(
    val isReliable: Boolean? = true, // 是否可靠
    val messageList: List<IMMessageInfo>? // 消息列表
)
