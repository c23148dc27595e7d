package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.base.LifecycleHost

/**
 * Callbacks the login presenter uses to report SMS and login outcomes.
 */
interface LoginView : LifecycleHost<LoginContract.Presenter> {
    fun onSmsCodeSent()
    fun onLoginSuccess()
    fun onLoginError()
}
