/*
 * Loads the notify and privacy switch lists from UserApi and writes single switch changes back.
 * Each request is bound to scopeProvider through AutoDispose, so it is dropped when the
 * presenter's scope ends. Failures run ApiObserver's base handling and then toast the message.
 */
package com.pritario.xiaoqi.main.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.bean.SwitchListBean
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import app.presenter.SettingSwitchView
import app.presenter.UserApi
import com.pritario.xiaoqi.utils.ToastUtils

class SettingSwitchPresenter(view: SettingSwitchView) : SettingSwitchContract.Presenter(view) {
    override fun loadSwitches() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getNotifyConfig()
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<SwitchListBean>() {
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: SwitchListBean?) {
                    // Both loads feed the same onSwitchListLoaded callback, so the callback itself
                    // cannot tell which list arrived.
                    view.onSwitchListLoaded(t)
                }
            })
    }

    override fun loadSwitchSettings() {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .getPrivacyConfig()
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : ApiObserver<SwitchListBean>() {
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.show(exception.errorMsg)
                }

                override fun onSuccess(t: SwitchListBean?) {
                    view.onSwitchListLoaded(t)
                }
            })
    }

    /**
     * Builds a one-entry map keyed by the switch name, so updateSwitch("a", 1) sends {a: 1}.
     * SwitchObserver ignores the reply, so the view is not told of success and must already show
     * the new state.
     */
    override fun updateSwitch(name: String, value: Int) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getBaseUrl())
            .updateUserConfig(mapOf(name to value))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(SwitchObserver())
    }
}
