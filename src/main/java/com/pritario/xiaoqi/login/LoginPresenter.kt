/*
 * Issues the SMS-code and login requests through the service obtained from HttpManager, composes
 * them with RxSchedulers.io2mainFlow, and binds each subscription to the presenter's scope
 * provider through AutoDispose. Results are reported back to the view. A successful login also
 * stores the account and token in SessionManager.
 */
package com.pritario.xiaoqi.login

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.bean.LoginResponse
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class LoginPresenter(view: LoginView) : LoginContract.Presenter(view) {
    override fun login(phone: String, code: String) {
        HttpManager.getService(LoginApi::class.java, ApiConfig.getBaseUrl())
            .login(
                mapOf("phone" to phone, "code" to code)
            )
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<LoginResponse?>() {
                override fun onSuccess(value: LoginResponse?) {
                    // Both token and user_info must be present. If either is missing, the user
                    // sees a toast and the view is not notified.
                    if (value?.token == null || value.user_info == null) {
                        ToastUtils.show("登录失败")
                        return
                    }
                    // The account is saved before the token, and the view is told to move on only
                    // after both are stored.
                    SessionManager.getInstance().setAccount(value.user_info)
                    SessionManager.getInstance().setToken(value.token)
                    view.onLoginSuccess()
                }

                override fun onFailure(e: ApiException) {
                    // super.onFailure runs the base observer's handling before the error message
                    // is shown.
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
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
                    view.onSmsCodeSent()
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                    // A failed SMS request reuses onLoginError, which in the activity only clears
                    // the loading state.
                    view.onLoginError()
                }
            })
    }
}
