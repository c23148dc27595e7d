/*
 * Shows one nested reply in a circle post's comment detail list: avatar, nickname, author badge,
 * content, time and a praise control. A parent binds it through setData, which stores the feed
 * context and two callbacks and builds a long-press menu for reply, delete and report. A tap on
 * the row or the menu's reply option opens one shared input dialog. Sending posts the reply and
 * hands the server's result to the reply callback, while a successful delete hands the bound
 * comment to the delete callback.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.DeleteCommentRequest
import com.pritario.xiaoqi.circle.dialog.CircleDetailMoreDialog
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.throttledClick
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.image.ImageLoader
import com.pritario.xiaoqi.utils.ToastUtils

class CircleDetailReplayChildView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Cache keyed by view id, so the repeated lookups in each setData call walk the view tree only
     * on the first hit.
     */
    val viewCache = LinkedHashMap<Int, View>()

    // Looks up a child view once and remembers it; missing views are not cached
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_detail_child_replay, this, true)
        orientation = VERTICAL
        // A tap on the row opens the reply dialog hinted with the commenter's nickname; nothing
        // happens when the context is not a FragmentActivity. Both listeners read state set by
        // setData, so setData must run before the first tap or long-press.
        throttledClick {
            if (context is FragmentActivity) {
                mCommentDialog.showWithHint(
                    context.supportFragmentManager,
                    mCircleCommentsBean.user_info?.profile?.nickname
                )
            }
        }
        // Long-press opens the menu built by the latest setData; returning true consumes the event
        // so the tap handler does not also fire.
        setOnLongClickListener {
            if (context is FragmentActivity) {
                mMoreDialog?.showIfAbsent(context.supportFragmentManager)
            }
            true
        }
    }

    /**
     * Set only by setData; reading it before then throws, since it is lateinit.
     */
    private lateinit var mCircleCommentsBean: CircleCommentsBean

    private var mSourceType = ""

    /**
     * Only the "tweet" source type shows the praise control in setData.
     */
    private val isTweet: Boolean
        get() = "tweet" == mSourceType

    private var mFeedId = 0L

    private var mReplyFunction: ((CircleCommentsBean) -> Unit)? = null

    private var mDeleteFunction: ((CircleCommentsBean) -> Unit)? = null

    private var mMoreDialog: CircleDetailMoreDialog? = null

    /**
     * Created on first use and reused for every reply from this row, whether opened by a tap or by
     * the menu.
     */
    private val mCommentDialog by lazy {
        CommentPutDialog.newInstance().also {
            it.setSendListener(object : CommentPutDialog.OnSendListener {
                // Kept per listener, so the throttle window spans all sends from this row's
                // dialog.
                private var lastSubmitTime = 0L
                override fun onSend(comment: String, dialog: CommentPutDialog) {
                    val curTimeMillis = System.currentTimeMillis()
                    // Drops a send within 500 ms of the previous one, e.g. a second tap 300 ms
                    // after the first. The time is stored before the empty check, so an empty
                    // attempt also starts a window.
                    if (curTimeMillis - lastSubmitTime < 500) {
                        return
                    }
                    lastSubmitTime = curTimeMillis
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtils.show("评论不可为空")
                        return
                    }
                    sendComment(comment)
                }
            })
        }
    }

    private fun sendComment(comment: String) {
        // Targets the bound comment as the parent and its author as the replied user, falling back
        // to an empty user id when user info is missing.
        val request = CommentFeedRequest(
            mSourceType,
            mFeedId,
            comment,
            mCircleCommentsBean.comment_id,
            mCircleCommentsBean.user_info?.base?.user_id ?: ""
        )
        HttpManager.createService(CircleApi::class.java, ApiConfig.getBaseUrl())
            .commentFeed(request)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : ApiObserver<CircleCommentsBean?>() {
                // Input is cleared and the dialog closed before the new reply goes to the parent;
                // a null body closes the dialog without invoking the callback.
                override fun onSuccess(bean: CircleCommentsBean?) {
                    mCommentDialog.clearInput()
                    mCommentDialog.dismiss()
                    if (bean != null) {
                        mReplyFunction?.invoke(bean)
                    }
                }

                override fun onFailure(apiException: ApiException) {
                    super.onFailure(apiException)
                    ToastUtils.showError(apiException.message)
                }
            })
    }

    /**
     * Rebinds the whole row, so it is safe to call again on reuse; each call replaces both
     * callbacks and the menu.
     */
    fun setData(
        circleCommentsBean: CircleCommentsBean,
        mFeedId: Long,
        mFeedAuthorId: String,
        sourceType: String?,
        function: (CircleCommentsBean) -> Unit,
        deleteFunction: (CircleCommentsBean) -> Unit
    ) {
        mReplyFunction = function
        mDeleteFunction = deleteFunction
        this.mFeedId = mFeedId
        mSourceType = sourceType ?: ""
        mCircleCommentsBean = circleCommentsBean

        // The menu reports the chosen option as an index: 0 reply, 1 delete, 2 report; other
        // indexes do nothing.
        mMoreDialog = CircleDetailMoreDialog(circleCommentsBean, {
            when (it) {
                0 -> { // 回复
                    (context as? FragmentActivity)?.let { activity ->
                        mCommentDialog.showWithHint(
                            activity.supportFragmentManager,
                            mCircleCommentsBean.user_info?.profile?.nickname
                        )
                    }
                }
                1 -> { // 删除
                    // The feed id here is the setData parameter, which holds the same value just
                    // stored in the field.
                    val tmpRequest = DeleteCommentRequest(
                        mSourceType,
                        mFeedId,
                        circleCommentsBean.comment_id
                    )
                    HttpManager.createService(CircleApi::class.java, ApiConfig.getBaseUrl())
                        .deleteComment(tmpRequest)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : ApiObserver<Any?>() {
                            override fun onFailure(apiException: ApiException) {
                                super.onFailure(apiException)
                                ToastUtils.showError(apiException.message)
                            }

                            override fun onSuccess(t: Any?) {
                                // Only after the server confirms is the comment passed to the
                                // parent to remove; failures show the error and leave the row
                                // untouched.
                                mDeleteFunction?.invoke(circleCommentsBean)
                            }
                        })
                }
                2 -> { // 举报
                    (ActivityUtils.getTopActivity() as FragmentActivity).also {
                        ReportDialog(
                            "comment",
                            mCircleCommentsBean.comment_id,
                            mCircleCommentsBean.user_info?.userId ?: ""
                        ).showIfAbsent(it.supportFragmentManager)
                    }
                }
            }
        })

        ImageLoader.getInstance()
            .load(circleCommentsBean.user_info?.profile?.avatar)
            .asCircle()
            .into(findViewCached(R.id.iv_circle_detail_replay_child_avatar)!! as AppCompatImageView)

        // Tapping the avatar opens the commenter's user detail page, passing userId in the bundle.
        findViewCached(R.id.iv_circle_detail_replay_child_avatar)!!.throttledClick {
            val bundle = Bundle()
            bundle.putString("userId", circleCommentsBean.user_info?.userId)
            navigateByPathWithBundle("/user/detail/activity", bundle)
        }
        (findViewCached(R.id.tv_circle_detail_replay_child_nickname)!!  as TextView).text = circleCommentsBean.user_info?.profile?.nickname
        // The author badge shows only when the commenter is the feed author; a missing user id
        // never matches the non-null author id, so the badge stays hidden.
        findViewCached(R.id.tv_circle_detail_replay_child_author)!!.setVisible(circleCommentsBean.user_info?.userId == mFeedAuthorId)

        (findViewCached(R.id.tv_circle_detail_replay_child_content)!! as TextView).text = when {
            // A top-level comment shows its plain content; a reply is built as prefix, target
            // nickname, full-width colon, content, e.g. replying to Ann with "hi" gives 回复Ann：hi,
            // with the grey colour and bold typeface applied after the nickname is appended.
            circleCommentsBean.reply_to == null -> circleCommentsBean.content
            else -> SpanUtils()
                .append("回复")
                .append(circleCommentsBean.reply_to?.nickName.orEmpty())
                .setForegroundColor(ContextCompat.getColor(GlobalContext.getAppContext(), R.color.color_100_999999))
                .setTypeface(Typeface.DEFAULT_BOLD)
                .append("：")
                .append(circleCommentsBean.content.orEmpty())
                .create()
        }
        (findViewCached(R.id.tv_circle_detail_replay_child_time)!! as TextView).text = circleCommentsBean.publish_time

        (findViewCached(R.id.cp_circle_detail_replay_child_praise)!! as CircleReplayPraiseView).apply {
            // The praise view receives the comment even when hidden, so it stays current if shown.
            setVisible(isTweet)
            setData(circleCommentsBean)
        }
    }


}
