/*
 * Draws a like button with a like count for a lost-and-found post and sends a like when the button
 * is tapped. setData must run before a tap can like anything, because it stores the model that the
 * click path reads. A tap first calls the optional callback. If the post is not yet liked, it then
 * fires the request, updates the stored model in place, redraws, and posts an event that carries
 * that same model instance. Other holders of the instance can then call refreshState. There is no
 * unlike path, so later taps only run the callback.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.requestbean.LikeFeedRequest
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.formatCount
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

open class LosePraiseView : ConstraintLayout {

    private var praiseCallback: (() -> Unit)? = null
    private var loseModel: LoseListModel? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // getLayout is called during construction, before subclass fields are set, so an override
        // must not read them. Its layout also needs the parse_num and praise_lottie views.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        setOnClickListener {
           onPraiseClick()
        }
    }

    open fun getLayout() = R.layout.lose_praise_layout

    fun setPraiseCallback(praiseCallback: (() -> Unit)?) {
        this.praiseCallback = praiseCallback
    }

    private fun onPraiseClick() {
        // The callback runs on every tap, even before setData and after the post is already liked.
        praiseCallback?.invoke()
        val lostList = loseModel ?: return
        if (!lostList.has_liked) {
            like()
        }
    }

    private fun like() {
        val loseModel = loseModel ?: return
        // The liked flag, the count and the icon change at once, without waiting for the response.
        // LikeObserver only shows a toast and leaves the model as it is set here, whether the call
        // succeeds or fails.
        sendLikeRequest()
        loseModel.has_liked = true
        loseModel.likes_count += 1
        setLikeCountText(loseModel.likes_count)
        setPraiseImage(loseModel.has_liked)
        EventBus.getDefault().post(BaseEvent("event_praise_state_change", loseModel))
    }

    private fun sendLikeRequest() {
        val loseModel = loseModel ?: return
        val api = HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
        api
            .createLike(LikeFeedRequest(loseModel.lose_id, loseModel.content_type, loseModel.user_info?.base?.user_id?:""))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(LikeObserver(loseModel))
    }

    private fun setLikeCountText(count: Int) {
        // A count of zero or less shows the grey 点赞 label instead of a number.
        if (count <= 0) {
            findViewById<AppCompatTextView>(R.id.parse_num).setTextColor(GlobalContext.appContext.getColor(R.color.color_999999))
            findViewById<AppCompatTextView>(R.id.parse_num).text = "点赞"
        } else {
            findViewById<AppCompatTextView>(R.id.parse_num).setTextColor(GlobalContext.appContext.getColor(R.color.color_161616))
            findViewById<AppCompatTextView>(R.id.parse_num).text = count.formatCount()
        }
    }

    /**
     * Redraws from the stored model, for example after another view has changed the same instance.
     * It does nothing before setData.
     */
    fun refreshState() {
        val loseModel = loseModel ?: return
        setLikeCountText(loseModel.likes_count)
        setPraiseImage(loseModel.has_liked)
    }

    fun setData(loseListModel: LoseListModel) {
        this.loseModel = loseListModel
        setPraiseImage(loseListModel.has_liked)
        setLikeCountText(loseListModel.likes_count)
    }

    private fun setPraiseImage(praised: Boolean) {
        findViewById<ImageView>(R.id.praise_lottie).setImageResource(if (praised) R.drawable.ic_click_all else R.drawable.ic_unclick_all)
    }

    class LikeObserver(private val loseModel: LoseListModel) : ApiObserver<Any>() {

        override fun onError(exception: ApiException) {
            super.onError(exception)
            ToastUtils.show("点赞失败")
        }

        override fun onSuccess(t: Any?) {
            // The success toast text depends on the model's isLose flag.
            ToastUtils.show(if (loseModel.isLose) "送Ta一株幸运草～" else "送Ta一朵小红花～")
        }
    }
}
