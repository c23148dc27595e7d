/*
 * Holds one flag check, isEnabled, which always returns false.
 */
package com.pritario.xiaoqi.utils

object FlagHolder {
     fun isEnabled(): Boolean {
        return false
    }
}
