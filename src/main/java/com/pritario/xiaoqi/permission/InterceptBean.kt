/*
 * A serializable general tip with a title and description, plus per-permission tips in map.
 */
package com.pritario.xiaoqi.permission

import java.io.Serializable

data class InterceptBean(
	var tipTitle: String         = "",
	var tipDes: String           = ""
) : Serializable {
	var map: HashMap<PermissionType, InterceptData> = HashMap()
}
