/*
 * Carries an upgrade-check reply: a show flag, a force flag, the release notes and the download
 * address.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CheckUpgradeBean(
    val is_show: Boolean,	// 是否显示升级弹窗
    val is_force: Boolean,	// 是否强制更新
    val update_text: String,	// 更新内容
    val update_url: String	// 更新地址
) : Serializable
