/*
 * Keeps a process-wide list of dialog objects in the order they were pushed.
 */
package com.pritario.xiaoqi.utils

/**
 * 项目名称：AIM
 * 类描述：对话框栈，用于管理对话框的压栈出栈
 */
object DialogStack {
    private val dialogStack = mutableListOf<Any>()

    /**
     * 添加对话框到栈
     * @param dialog 对话框
     */
    fun pushDialog(dialog: Any) {
        dialogStack.add(dialog)
    }

    /**
     * 移除对话框
     */
    fun removeDialog(dialog: Any) {
        // Removes every entry equal to the dialog, not only the last pushed one; an absent dialog
        // leaves the list unchanged.
        val iterator = dialogStack.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next == dialog) {
                iterator.remove()
            }
        }
    }
}
