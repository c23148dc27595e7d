/*
 * Holds the configuration returned by AppConfigService, which covers market entries, report info,
 * assistant, server info key and app version. @Keep keeps the field names as written when the code
 * is shrunk.
 */
package com.pritario.xiaoqi.main.bean

import androidx.annotation.Keep

import com.pritario.xiaoqi.express.bean.AppVersionBean
import com.pritario.xiaoqi.express.bean.AssistantBean
import com.pritario.xiaoqi.express.bean.ServerInfoKeyBean

import java.io.Serializable

@Keep
data class AppConfig(
    val market: List<MarketBean>,
    val report: ReportInfo,
    val assistant: AssistantBean,
    val server_info_key: ServerInfoKeyBean,
    val app_version: AppVersionBean

) : Serializable
