/*
 * Shows like state for a CircleBean and toggles it when the view is clicked. A click sends the
 * like or unlike request first. The bean is then changed in place, the view redraws, and an
 * event_praise_state_change event carrying the same bean is posted on EventBus. The local change
 * does not wait for the server, and the callbacks only show a toast when a request fails. Nothing
 * happens until setData has supplied a bean.
 */
package com.pritario.xiaoqi.partner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.requestbean.LikeFeedRequest
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.utils.ViewUtils

import org.greenrobot.eventbus.EventBus

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.utils.ToastUtils

/**
 * 点赞视图，点击切换点赞状态
 */
open class PartnerPariseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * The bean this view shows and mutates; it is set only by setData, and every action returns
     * early while it is null.
     */
    private var circleBean: CircleBean? = null

    init {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        // The click listener is debounced, so rapid taps do not toggle the state several times.
        ViewUtils.setDebouncedClickListener(this) { praise() }
    }

    /**
     * Subclasses can override this to inflate a different layout. It is called from init, before
     * the subclass's own fields are initialised.
     */
    open fun getLayout(): Int {
        return R.layout.partner_pariser_view
    }

    private fun cancelPraise() {
        val bean = circleBean ?: return
        // The cancel request is sent while has_liked is still true, then the local state is
        // flipped. For example, 5 likes become 4 before the server replies.
        sendLikeRequest(true)
        bean.has_liked = false
        bean.likes_count -= 1
        setData(bean)
        EventBus.getDefault().post(BaseEvent("event_praise_state_change", bean))
    }

    private fun praise() {
        val bean = circleBean ?: return
        // Chooses the action from the current has_liked flag, so one click always flips it.
        if (bean.has_liked) cancelPraise() else addPraise()
    }

    private fun addPraise() {
        val bean = circleBean ?: return
        sendLikeRequest(false)
        bean.has_liked = true
        // The count is incremented locally, for example from 4 to 5, and the redraw shows the new
        // state at once.
        bean.likes_count += 1
        setData(bean)
        EventBus.getDefault().post(BaseEvent("event_praise_state_change", bean))
    }

    private fun sendLikeRequest(cancel: Boolean) {
        val bean = circleBean ?: return
        // Both endpoints take the same LikeFeedRequest built from the feed id, the content type
        // and the author's user id. The user id falls back to "" when any part of user_info is
        // null. These requests are not bound to a lifecycle scope.
        if (cancel) HttpManager.create(CircleApi::class.java, ApiConfig.baseUrl()).cancelLikeFeed(
            LikeFeedRequest(bean.feed_id, bean.content_type, bean.user_info?.base?.user_id ?: "")
        ).compose(RxSchedulers.io()).subscribe(CancelPraiseCallback()) else HttpManager.create(
            CircleApi::class.java, ApiConfig.baseUrl()
        ).likeFeed(LikeFeedRequest(bean.feed_id, bean.content_type, bean.user_info?.base?.user_id ?: ""))
            .compose(RxSchedulers.io()).subscribe(PraiseCallback())
    }

    /**
     * 刷新数据点赞信息
     */
    fun refreshData() {
        val bean = circleBean
        bean?.let { setData(it) }
    }

    fun setData(circleBean: CircleBean) {
        this.circleBean = circleBean
        // The icon and the label both take their selected state from has_liked, so the layout can
        // style them through selectors.
        findViewById<ImageView>(R.id.praise_icon)?.isSelected = circleBean.has_liked
        findViewById<TextView>(R.id.praise_text)?.isSelected = circleBean.has_liked
        // The label text also switches with has_liked.
        findViewById<TextView>(R.id.praise_text)?.text =
            if (circleBean.has_liked) "已举" else "举手"
    }

    /**
     * On success nothing happens, because the view already shows the new state; a failure only
     * shows a toast.
     */
    internal class CancelPraiseCallback : ApiObserver<Any>() {

        override fun onSuccess(o: Any?) {}

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.show("取消点赞失败")
        }
    }

    /**
     * Like callback: success is ignored, and a failure shows a toast without restoring the earlier
     * state.
     */
    internal class PraiseCallback : ApiObserver<Any>() {

        override fun onSuccess(o: Any?) {}

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.show("点赞失败")
        }
    }
}
