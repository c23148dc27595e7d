/*
 * Loads pages of posts for one circle and plate. It uses the user's own feed endpoint when isMine
 * is true and the general feed otherwise, and both requests feed the same observer. The cursor is
 * reset on refresh and replaced by each response's score. An empty first page shows the empty
 * state. Other pages go to the view as refreshed or loaded-more data, followed by the no-more-data
 * state when has_next_page is false.
 */
package com.pritario.xiaoqi.interest.contract

import android.text.TextUtils
import com.pritario.xiaoqi.circle.bean.CircleResultBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.interest.InterestApi
import com.uber.autodispose.AutoDispose
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import views.InterestDetailChildView

/**
 * @desc 兴趣
 */
class InterestDetailChildPresenter(view: InterestDetailChildView) : InterestDetailChildContractContract.Presenter(view) {

    /**
     * Shared by both feed endpoints, so switching isMine without a refresh continues from the
     * other feed's cursor.
     */
    private var pageCursor = ""

    override fun loadPosts(circleId: Long, plate_text: String, isMine: Boolean, refresh: Boolean) {
        if (refresh) {
            pageCursor = ""
        }
        (if (isMine) {
            HttpClient.create(InterestApi::class.java, ApiConfig.getBaseUrl())
                .getMineFeedList(pageCursor, circleId, plate_text)
        } else {
            HttpClient.create(InterestApi::class.java, ApiConfig.getBaseUrl())
                .getFeedList(pageCursor, circleId, plate_text)
        }).compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe(object : ApiObserver<CircleResultBean>() {
                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    ToastUtils.show(e.errorMsg)
                }

                override fun onSuccess(interestCircleListBean: CircleResultBean?) {
                    // Only an empty result at the first page counts as empty, and in that case the
                    // cursor is not advanced.
                    if (TextUtils.isEmpty(pageCursor) && interestCircleListBean?.results.isNullOrEmpty()) {
                        getView().showEmpty()
                        return
                    }
                    interestCircleListBean?.let {
                        pageCursor = it.score
                        if (refresh) {
                            getView().onRefreshData(it)
                        } else {
                            getView().onLoadMoreData(it)
                        }

                        if (!it.has_next_page) {
                            getView().showNoMoreData()
                        }
                    }
                }
            })
    }
}
