/*
 * Fetches two independent pieces of data for the interest main screen, a qualification bean and a
 * category list, each through its own request built from InterestApi. Both requests go through the
 * ioToMain transformer and are bound to the presenter's provider through AutoDispose. A failure
 * shows the error message as a toast. A successful non-null bean is handed to the view, and a null
 * bean is ignored.
 */
package com.pritario.xiaoqi.interest.contract

import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestListCategoryBean
import com.uber.autodispose.AutoDispose.autoDisposable
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestMainView

class InterestMainPresenter(view: InterestMainView) : InterestMainContract.Presenter(view) {

    override fun loadQualification() {
        // The view is not told about a failure here; the user only sees the toast, and the view
        // keeps whatever it already shows.
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .qualification()
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(object : ApiObserver<CreateQualificationBean?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(bean: CreateQualificationBean?) {
                        // A null body produces neither a view callback nor a toast.
                        bean?.apply {
                            view.onQualificationCreated(this)
                        }
                    }
                })
    }

    /**
     * Independent of loadQualification, so the two responses can arrive in either order.
     */
    override fun loadCategories() {
        HttpClient
                .create(InterestApi::class.java, ApiConfig.config())
                .listCategories()
                .compose(RxSchedulers.ioToMain())
                .`as`(autoDisposable(provider))
                .subscribe(object : ApiObserver<InterestListCategoryBean?>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show(exception.errorMsg)
                    }

                    override fun onSuccess(bean: InterestListCategoryBean?) {
                        // Same null handling as the qualification request: a null body is ignored.
                        bean?.apply {
                            view.onCategoryListLoaded(this)
                        }
                    }
                })
    }
}
