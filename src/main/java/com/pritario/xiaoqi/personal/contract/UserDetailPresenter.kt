/*
 * Drives a user detail screen: it loads a user's home data and account info, and blocks, follows
 * or unfollows that user. Each method builds its call from UserApi or CircleApi, switches it from
 * IO to the main thread and ties it to the presenter's scope through AutoDispose. The calls are
 * independent and share no state. Results go straight to the view, and follow changes reach it
 * through onFollowChanged.
 */
package com.pritario.xiaoqi.personal.contract

import app.presenter.UserApi
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.bean.UserHomeBean
import com.uber.autodispose.AutoDispose
import contract.UserDetailView
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class UserDetailPresenter(view: UserDetailView): UserDetailContract.Presenter(view) {

    /**
     * Blocking reports success only through a toast; the view gets no callback.
     */
    override fun blockUser(uid: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
            .blockUser(mapOf("to_user_id" to uid))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(BlockSuccessObserver())
    }

    /**
     * Follow and unfollow pass the bean, possibly null, to onFollowChanged. Neither overrides
     * onError, so this class shows no toast for their failures.
     */
    override fun followUser(uid: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
            .followUser(mapOf("to_user_id" to uid))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object : ApiObserver<FollowBean>(){
                override fun onSuccess(bean: FollowBean?) {
                    view.onFollowChanged(bean)
                }
            })
    }

    /**
     * Account info comes from getPeerCenter for the given uid, and errors show their message as a
     * toast.
     */
    override fun loadAccountInfo(uid: String) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
            .getPeerCenter(uid)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object : ApiObserver<AccountBean>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception?.errorMsg)
                }

                override fun onSuccess(bean: AccountBean?) {
                    view.showAccount(bean)
                }
            })
    }

    /**
     * The view receives the home bean even when it is null.
     */
    override fun loadUserHome(uid: String) {
        HttpManager.getService(UserApi::class.java, ApiConfig.getConfig())
            .getUserHome(uid)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object : ApiObserver<UserHomeBean?>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.showToast(exception?.errorMsg)
                }

                override fun onSuccess(bean: UserHomeBean?) {
                    view.showUserHome(bean)
                }
            })
    }

    override fun unfollowUser(uid: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
            .unfollowUser(mapOf("to_user_id" to uid))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe(object : ApiObserver<FollowBean>() {
                override fun onSuccess(bean: FollowBean?) {
                    view.onFollowChanged(bean)
                }
            })
    }

    /**
     * Shows a fixed toast on success and ignores the returned bean.
     */
    class BlockSuccessObserver: ApiObserver<FollowBean>() {
        override fun onSuccess(bean: FollowBean?) {
            ToastUtils.showToast("拉黑成功")
        }
    }

}
