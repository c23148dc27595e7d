/*
 * Gives each bottom-bar tab a position index and a string tag. Declaration order differs from
 * index order, so bar order must come from sorting by index(). NONE's negative index marks the
 * absence of a tab.
 */
package com.pritario.xiaoqi.widget.maintab

enum class HomeBarType {
    HOME {
        override fun index(): Int = 0
        override fun tag(): String = "home"
    },
    CIRCLE {
        override fun index(): Int = 1
        override fun tag(): String = "circle"
    },
    CHAT {
        override fun index(): Int = 3
        override fun tag(): String = "chat"
    },
    MINE {
        override fun index(): Int = 4
        override fun tag(): String = "mine"
    },
    PUBLISH {
        override fun index(): Int = 2
        override fun tag(): String = "publish"
    },

    NONE {
        override fun index(): Int = -1
        override fun tag(): String = ""
    };

    abstract fun index() : Int
    abstract fun tag() : String
}
