/*
 * A like button for a single comment, showing a heart icon and a like count. setData binds a
 * CircleCommentsBean and draws its state. Each click first runs the optional praiseCallback, then
 * flips has_liked and likes_count on the bound bean in place, redraws the icon and count, and
 * sends createLike or cancelLike. Until setData has been called, a click does nothing beyond
 * invoking the callback. getLayout is open and is called from init, so a subclass override runs
 * before that subclass's own properties are initialized.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.requestbean.LikeFeedRequest
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.utils.ToastUtils

open class CircleReplayPraiseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The caller's object is mutated directly on every toggle, so the caller's copy shows the new
     * like state without a reload.
     */
    private var bean: CircleCommentsBean? = null
    private var praiseCallback: (() -> Unit)? = null

    init {
        // Inflating with this as the root attaches the layout's children to this view, and any
        // layout returned by getLayout must contain parse_num and praise_lottie, because the
        // findViewById results are used without null checks.
        View.inflate(context, getLayout(), this)
        setOnClickListener { v ->
            togglePraise()
        }
    }
    open fun getLayout(): Int = R.layout.view_circle_replay_praise_info

    private fun togglePraise() {
        // Runs on every click, before any state change and even when no bean is bound.
        praiseCallback?.invoke()
        val item = bean ?: return
        if (item.has_liked) {
            cancelPraise()
        } else {
            addPraise()
        }
    }

    private fun addPraise() {
        val item = bean ?: return
        // The request reads only ids from the bean, so sending it before the flag flips does not
        // change the payload; for example, likes_count 4 becomes 5 and the text shows 5 through
        // formatCount.
        sendLikeRequest(isCancel = false)
        item.has_liked = true
        item.likes_count += 1
        setLikeCountText(item.likes_count)
        setPraiseImage(item.has_liked)
    }

    private fun cancelPraise() {
        val item = bean ?: return
        sendLikeRequest(isCancel = true)
        item.has_liked = false
        // For example, a count of 1 drops to 0, which setLikeCountText shows as an empty label.
        item.likes_count -= 1
        setLikeCountText(item.likes_count)
        setPraiseImage(item.has_liked)
    }

    // The UI is updated optimistically; a failed request only shows a toast.
    private fun sendLikeRequest(isCancel: Boolean) {
        val item = bean ?: return
        // If any link in the user info chain is missing, target_uid is sent as an empty string.
        val userId = item.user_info?.base?.user_id ?: ""
        val commentId = item.comment_id

        if (isCancel) {
            // Each call creates a fresh API instance; the two branches send the same payload and
            // differ only in the endpoint and the observer.
            HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
                .cancelLike(
                    LikeFeedRequest(
                        object_id = commentId,
                        content_type = "comment",
                        target_uid = userId
                    )
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UnlikeCallback())
        } else {
            HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
                .createLike(
                    LikeFeedRequest(
                        object_id = commentId,
                        content_type = "comment",
                        target_uid = userId
                    )
                )
                .compose(RxSchedulers.applySchedulers())
                .subscribe(LikeCallback())
        }
    }

    private fun setLikeCountText(count: Int) {
        // Zero or a negative count clears the label instead of showing a number.
        if (count <= 0) {
            findViewById<AppCompatTextView>(R.id.parse_num).text = ""
        } else {
            findViewById<AppCompatTextView>(R.id.parse_num).text = count.formatCount()
        }
    }

    fun setData(feedBase: CircleCommentsBean) {
        bean = feedBase
        setPraiseImage(feedBase.has_liked)
        setLikeCountText(feedBase.likes_count)
    }

    private fun setPraiseImage(isLiked: Boolean) {
        val iconRes = if (isLiked) R.drawable.icon_main_praise_light else R.drawable.icon_main_praise_gray
        val icon = findViewById<ImageView>(R.id.praise_lottie)
        icon.setImageResource(iconRes)
    }

    fun setPraiseCallback(callback: (() -> Unit)?) {
        praiseCallback = callback
    }

    /**
     * This class is nested, not inner, so it holds no reference to the view or the bean; its only
     * visible reaction is the toast on error.
     */
    class LikeCallback : ApiObserver<Any>() {
        override fun onSuccess(data: Any?) {

        }

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.showToast("点赞失败")
        }
    }

    class UnlikeCallback : ApiObserver<Any>() {
        override fun onSuccess(data: Any?) {
        }

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.showToast("取消点赞失败")
        }
    }

}
