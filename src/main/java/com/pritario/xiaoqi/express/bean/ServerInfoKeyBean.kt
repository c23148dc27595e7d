/*
 * Serializable holder of eight string values whose keys cover wallet help, agreements, about us,
 * version update and third-party sharing.
 */
package com.pritario.xiaoqi.express.bean

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ServerInfoKeyBean(
    val wallet_common_problem: String,
    val agreement_common_privacy:String,
    val agreement_common_user:String,
    val assistant_user_agreement:String,
    val assistant_service_agreement:String,
    val settings_about_us: String,
    val settings_version_update:String,
    val settings_parties_sharing:String
) : Serializable
