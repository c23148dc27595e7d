package com.pritario.xiaoqi.login

/**
 * SessionManager under the name some screens use: LoginManager.Instance() and
 * LoginManager.Instance.getInstance() are the one session.
 */
object LoginManager {
    object Instance {
        operator fun invoke(): SessionManager = SessionManager.getInstance()

        fun getInstance(): SessionManager = SessionManager.getInstance()

        /** The signed-in account, or an empty one (user id "") when nobody is signed in. */
        fun accountInfoGet(): com.pritario.xiaoqi.login.bean.AccountBean =
            SessionManager.getInstance().getAccount() ?: com.pritario.xiaoqi.login.bean.AccountBean()
    }
}
