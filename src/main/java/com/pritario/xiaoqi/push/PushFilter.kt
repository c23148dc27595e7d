/*
 * Reports no push as filtered: isFiltered returns false for every bean.
 */
package com.pritario.xiaoqi.push

import com.pritario.xiaoqi.push.bean.PushBean

object PushFilter {
    fun isFiltered(pushBean: PushBean): Boolean {
        return false
    }
}
