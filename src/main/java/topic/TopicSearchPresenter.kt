/*
 * Both calls get CircleApi from HttpManager at the configured base URL, compose the request with
 * RxSchedulers.io2mainFlow, and tie the subscription to the view's lifecycle through AutoDispose,
 * so no reply arrives after that lifecycle ends. searchTag passes whatever list comes back, null
 * included, to showTagList. createTag hands a created tag to onTagResult and otherwise ends the
 * view's loading state.
 */
package topic

import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.TagBean
import com.pritario.xiaoqi.circle.bean.TagListBean
import com.pritario.xiaoqi.circle.requestbean.CreateTagRequest
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Searches the topics by name for SearchTopicDialogFragment and creates a topic from a typed name.
 * Replies end with the dialog's lifecycle.
 */
class TopicSearchPresenter(view: TopicSearchView) : BasePresenter<TopicSearchView>(view) {

    fun searchTag(keyword: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
            .searchTag(keyword)
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleHost())))
            .subscribe(object : ApiObserver<TagListBean>() {
                // A null body is passed on as it is; the view decides how to show it.
                override fun onSuccess(t: TagListBean?) {
                    view.showTagList(t)
                }
            })
    }

    fun createTag(tagName: String) {
        HttpManager.getService(CircleApi::class.java, ApiConfig.getBaseUrl())
            .createTag(CreateTagRequest(tagName))
            .compose(RxSchedulers.io2mainFlow())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleHost())))
            .subscribe(object : ApiObserver<TagBean>() {
                override fun onSuccess(t: TagBean?) {
                    // A success with no body still ends the loading state, so the view is not left
                    // waiting.
                    if (t != null) view.onTagResult(t) else view.hideLoading()
                }

                override fun onFailure(exception: ApiException) {
                    // The super call keeps ApiObserver's own failure handling, and the server's
                    // message is then shown as a toast.
                    super.onFailure(exception)
                    view.hideLoading()
                    ToastUtils.show(exception.errorMsg)
                }
            })
    }
}
