/*
 * A serializable title and description for one permission's tip, both empty by default.
 */
package com.pritario.xiaoqi.permission

import java.io.Serializable

data class InterceptData(
	var tipTitle: String = "",
	var tipDes: String   = ""
) : Serializable
