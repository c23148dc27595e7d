/*
 * Bottom bar for a post's detail screen. It binds the post to share, praise and comment child
 * views, and it opens one shared comment dialog from either the comment text field or the comment
 * view. A sent comment is debounced, checked for emptiness and posted to the comment API. On
 * success the dialog is cleared and closed, the post's count rises in place, and an EventBus event
 * carries the result.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

class CircleDetailBottomToolsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_detail_bottom_tools, this, true)
        cardElevation = 10.dpToPx().toFloat()
        setCardBackgroundColor(resources.getColor(R.color.color_white))
    }

    /**
     * Set by setData; the dialog opens only through listeners that setData installs, so
     * submitComment always sees it initialised.
     */
    private lateinit var circleBean: CircleBean
    /**
     * Built on first open and then reused, so the send listener and its debounce timestamp persist
     * across openings.
     */
    private val mCommentDialog by lazy {
        CommentPutDialog.newInstance().apply {
            setSendListener(object : CommentPutDialog.OnSendListener {
                private var lastSubmitTime = 0L

                override fun onSend(comment: String, dialog: CommentPutDialog) {
                    // 防抖：500ms 内不重复提交
                    val now = System.currentTimeMillis()
                    // Sends at 1000 and 1300 ms drop the second; the timestamp updates before the
                    // empty check, so an empty send also starts a 500 ms window.
                    if (now - lastSubmitTime < 500L) return
                    lastSubmitTime = now
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtils.show("评论不可为空")
                        return
                    }
                    submitComment(comment)
                }
            })
        }
    }

    private fun submitComment(text: String) {
        val request = CommentFeedRequest(
            content_type = circleBean.content_type,
            object_id = circleBean.feed_id,
            content = text,
            parent = 0,
            target_uid = circleBean.user_info?.base?.user_id ?: ""
        )
        HttpManager.createApi(CircleApi::class.java, ApiConfig.getBaseUrl()).postComment(request)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ApiObserver<CircleCommentsBean?>() {
                override fun onSuccess(mCircleCommentsBean: CircleCommentsBean?) {
                    mCommentDialog.clearInput()
                    mCommentDialog.dismiss()
                    // Changes the shared bean, so views holding it see the new total only when
                    // they re-read it; nothing here calls refreshData.
                    circleBean.comments_count = circleBean.comments_count + 1
                    // The event carries the updated post and the returned comment, which may be
                    // null.
                    EventBus.getDefault().post(
                        BaseEvent(
                            "event_comment_state_success",
                            circleBean,
                            mCircleCommentsBean
                        )
                    )
                }

                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.showError(exception.message)
                }
            })
    }

    fun setData(feedBase: CircleBean) {
        this.circleBean = feedBase
        val csvShare = findViewById<CircleShareView>(R.id.csv_circle_detail_bottom_share)
        csvShare.setShareData(feedBase)
        val cpvPraise = findViewById<CirclePraiseView>(R.id.cpv_circle_detail_bottom_praise)
        cpvPraise.setData(feedBase)
        val ccvComment = findViewById<CircleCommentView>(R.id.ccv_circle_detail_bottom_comment)
        ccvComment.setData(feedBase)

        // Both this text field and the comment view open the same dialog; nothing opens when the
        // context is not a FragmentActivity.
        findViewById<AppCompatTextView>(R.id.tv_circle_detail_bottom_comment).setThrottledClickListener{
            // 触发评论
            (context as? FragmentActivity)?.let { activity ->
                mCommentDialog.showIfAbsent(activity.supportFragmentManager)
            }
        }
        ccvComment.setCommentCallback {
            // 触发评论
            (context as? FragmentActivity)?.let { activity ->
                mCommentDialog.showIfAbsent(activity.supportFragmentManager)
            }
        }
    }
}
