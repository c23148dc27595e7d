package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.bean.LoginResponse
import com.uber.autodispose.AutoDispose
import http.ApiConfig
import http.ApiObserver
import http.HttpManager
import http.RxSchedulers
import util.ToastUtils

class LoginPresenter(view: LoginView) : LoginContract.Presenter(view) {
    override fun login(phone: String, code: String) {
        // Posts phone and code as a map; the result arrives via io2mainFlow and is disposed
        // through scopeProvider.
        HttpManager.getService(LoginApi::class.java, ApiConfig.getBaseUrl())
            .login(
                mapOf("phone" to phone, "code" to code)
            )
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<LoginResponse?>() {
                override fun onSuccess(value: LoginResponse?) {
                    // A reply without a token or user info is treated as a failure and only shows
                    // a toast.
                    if (value?.getToken() == null || value.getUser_info() == null) {
                        ToastUtils.show("登录失败")
                        return
                    }
                    // Account is stored before the token, and both before the view moves to the
                    // main screen.
                    SessionManager.getInstance().account = value.getUser_info()
                    SessionManager.getInstance().setToken(value.getToken())
                    view.onSmsCodeSent()
                }

                override fun onFailure(e: ApiException) {
                    // super.onFailure runs first, then the server message is shown and the view
                    // clears loading.
                    super.onFailure(e)
                    ToastUtils.show(e.getErrorMsg())
                    view.onLoginError()
                }
            })
    }

    override fun sendSmsCode(phone: String) {
        HttpManager.getService(LoginApi::class.java, ApiConfig.getBaseUrl())
            .sendSmsCode(
                mapOf("phone" to phone)
            )
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<Any?>() {
                override fun onSuccess(value: Any?) {
                    // Any successful reply, whatever its body, moves the view to the code-entry
                    // step.
                    view.onLoginSuccess()
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.getErrorMsg())
                    view.onLoginError()
                }
            })
    }
}
