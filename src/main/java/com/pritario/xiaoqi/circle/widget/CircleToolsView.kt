/*
 * Builds a post's action bar from an inflated layout that holds share, praise and comment child
 * views. setData stores the CircleBean and hands it to each child, and refreshActions later asks
 * the praise and comment children to redraw. The comment callback either opens a comment-input
 * dialog, which is created lazily, or navigates to the detail screen. Sending from that dialog
 * posts a request. On success it closes the dialog, raises the stored comment count and broadcasts
 * an event carrying the same bean. setData must run before any send, because sendComment reads the
 * lateinit bean.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.utils.dpToPx
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.utils.ToastUtils

class CircleToolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by setData; reading it earlier throws, so sendComment depends on setData having run
     * first.
     */
    private lateinit var circleBean: CircleBean

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_circle_tools, this, true)
        setPadding(0, 0, 0, dpToPx(10))
        bindShareClick()
    }

    private fun bindShareClick() {
        findViewById<TextView>(R.id.share_text).setOnClickListener {
            onShareClicked(it)
        }
    }

    private fun onShareClicked(view: View) {
        // 复用 ugc_share 的点击逻辑
        val shareView = findViewById<CircleShareView>(R.id.ugc_share)
        // Forwards the tap so the share text acts exactly like a tap on the share child view.
        shareView.performClick()
    }


    fun refreshActions() {
        findViewById<CirclePraiseView>(R.id.ugc_praise).refresh()
        findViewById<CircleCommentView>(R.id.ugc_comment).refreshData()
    }

    fun setData(feedBase: CircleBean) {
        circleBean = feedBase
        val shareView = findViewById<CircleShareView>(R.id.ugc_share)
        shareView.setShareData(feedBase)
        findViewById<CirclePraiseView>(R.id.ugc_praise).setData(feedBase)
        val commentView = findViewById<CircleCommentView>(R.id.ugc_comment)
        commentView.setData(feedBase)
        commentView.setCommentCallback {
            // A post with zero comments opens the input dialog directly; any other count, for
            // example 3, opens the detail screen keyed by feed_id instead.
            if (it.comments_count == 0) {
                // Without a FragmentActivity there is no fragment manager to host the dialog, so
                // the tap does nothing.
                val context = this.context as? FragmentActivity ?: return@setCommentCallback
                commentDialogLazy.showIfAbsent(context.supportFragmentManager)
            } else {
                val tDetailBundle = Bundle().apply {
                    putLong("object_id", it.feed_id)
                }
                navigateByPathWithBundle("/circle/detail/activity",tDetailBundle)

            }
        }
    }

    /**
     * Built on first use and reused for every later send from this view, so the listener's
     * lastClickTime carries over between openings.
     */
    private val commentDialogLazy: CommentPutDialog by lazy {
        CommentPutDialog.newInstance().apply {
            setSendListener(object : CommentPutDialog.OnSendListener {
                private var lastClickTime = 0L

                override fun onSend(comment: String, dialog: CommentPutDialog) {
                    // 500ms 内的重复发送直接忽略
                    val now = System.currentTimeMillis()
                    // Example: sends at 1000 ms and 1300 ms, and the second is dropped;
                    // lastClickTime is updated before the empty check, so an empty attempt also
                    // starts the 500 ms window.
                    if (now - lastClickTime < 500) return
                    lastClickTime = now

                    if (TextUtils.isEmpty(comment)) {
                        ToastUtils.showToast("评论不可为空")
                        return
                    }

                    sendComment(comment)

                }
            })

        }
    }

    private fun sendComment(comment: String) {
        val request = CommentFeedRequest(
            content_type = circleBean.content_type,
            object_id = circleBean.feed_id,
            content = comment,
            parent = 0,
            target_uid = circleBean.user_info?.base?.user_id ?: ""
        )
        HttpManager.create(CircleApi::class.java, ApiConfig.baseUrl())
            .postComment(request)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ApiObserver<CircleCommentsBean>() {
                override fun onFailure(exception: ApiException) {
                    super.onFailure(exception)
                    ToastUtils.showError(exception.message)
                }

                override fun onSuccess(bean: CircleCommentsBean?) {
                    commentDialogLazy.clearInput()
                    commentDialogLazy.dismiss()
                    // Changes the bean object in place, so every reference to it sees the new
                    // count, and the event below carries that updated object.
                    circleBean.comments_count += 1
                    EventBus.getDefault().post(
                        BaseEvent(
                            "event_comment_state_success",
                            circleBean
                        )
                    )
                }
            })
    }

}
