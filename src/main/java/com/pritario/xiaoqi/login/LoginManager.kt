package com.pritario.xiaoqi.login

/**
 * SessionManager under the name some screens use: LoginManager.Instance() and
 * LoginManager.Instance.getInstance() are the one session.
 */
object LoginManager {
    object Instance {
        operator fun invoke(): SessionManager = SessionManager.getInstance()

        fun getInstance(): SessionManager = SessionManager.getInstance()
    }
}
