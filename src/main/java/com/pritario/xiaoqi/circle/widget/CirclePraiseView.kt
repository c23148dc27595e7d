/*
 * Works as a like toggle for one feed. A tap flips the bound CircleBean's has_liked flag and
 * likes_count right away and sends the matching create or cancel request. It then redraws the icon
 * and count and posts event_praise_state_change with the bean so other views can sync. Taps change
 * nothing until setData binds a bean; refresh redraws from a bean that was changed elsewhere.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.base.EventDispatcher
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.requestbean.LikeFeedRequest
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

open class CirclePraiseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var feedBean: CircleBean? = null
    /**
     * Invoked on every tap before the bean check, so it fires even when no bean is bound.
     */
    private var praiseCallback: (() -> Unit)? = null

    init {
        // getLayout runs from the constructor, so an override must not use the subclass's own
        // fields, which are not yet set. The layout must contain praise_lottie and parse_num.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setOnClickListener { onPraiseClick() }
    }

    private fun unlike() {
        feedBean ?: return
        sendPraiseRequest(true)
        feedBean!!.has_liked = false
        // Example: with has_liked true and likes_count 3, a tap sends cancelLike, sets has_liked
        // to false and shows the formatted 2. The count is not clamped at zero.
        feedBean!!.likes_count -= 1
        setLikeCountText(feedBean!!.likes_count)
        setPraiseImage(feedBean!!.has_liked)
        EventDispatcher.getDefault().post(BaseEvent("event_praise_state_change", feedBean!!))
    }

    private fun onPraiseClick() {
        praiseCallback?.invoke()
        feedBean ?: return
        if (feedBean!!.has_liked) {
            unlike()
        } else {
            like()
        }
    }

    private fun like() {
        feedBean ?: return
        // The request goes out before the local change. Neither observer touches the bean, so a
        // failed request only shows a toast and the flipped state stays.
        sendPraiseRequest(false)
        feedBean!!.has_liked = true
        feedBean!!.likes_count += 1
        setLikeCountText(feedBean!!.likes_count)
        setPraiseImage(feedBean!!.has_liked)
        EventDispatcher.getDefault().post(BaseEvent("event_praise_state_change", feedBean!!))
    }

    // true cancels the existing like, false creates a new one
    private fun sendPraiseRequest(alreadyLiked: Boolean) {
        feedBean ?: return

        // Cancel is observed by LikeCallback and create by UnlikeCallback. The author id falls
        // back to an empty string.
        if (alreadyLiked) {
            HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
                .cancelLike(LikeFeedRequest(feedBean!!.feed_id, feedBean!!.content_type, feedBean!!.user_info?.base?.user_id?:""))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(LikeCallback())
        } else {
            HttpManager.getService(CircleApi::class.java, ApiConfig.getConfig())
                .createLike(LikeFeedRequest(feedBean!!.feed_id, feedBean!!.content_type, feedBean!!.user_info?.base?.user_id?:""))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UnlikeCallback())
        }
    }

    private fun setLikeCountText(likeCount: Int) {
        // A count of zero or below shows the plain like label instead of a number.
        if (likeCount <= 0) {
            findViewById<AppCompatTextView>(R.id.parse_num).text =
                "点赞"
        } else {
            findViewById<AppCompatTextView>(R.id.parse_num).text =
                likeCount.formatCount()
        }
    }

    fun refresh() {
        if (feedBean != null) {
            setLikeCountText(feedBean!!.likes_count)
            setPraiseImage(feedBean!!.has_liked)
        }
    }

    open fun getLayout(): Int{
        return R.layout.item_appreciate
    }

    fun setData(feedBase: CircleBean) {
        feedBean = feedBase
        setPraiseImage(feedBean!!.has_liked)
        setLikeCountText(feedBean!!.likes_count)
    }

    private fun setPraiseImage(isLiked: Boolean) {
        findViewById<ImageView>(R.id.praise_lottie).setImageResource(
            if (isLiked) R.drawable.ic_puma_appreciated else R.drawable.ic_puma_appreciate_circle)
    }

    fun setPraiseCallback(praiseCallback: (() -> Unit)?) {
        this.praiseCallback = praiseCallback
    }
}
