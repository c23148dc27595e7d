/*
 * A card-styled bottom bar for a lost-and-found detail screen. It stays hidden until setData
 * supplies a LoseListModel, then wires up the praise and comment subviews and the status button.
 * The status button lets the post's author mark the item as resolved through a confirm dialog. For
 * any other user, it sends a message request and opens a chat with the author. Comments go through
 * a lazily built CommentPutDialog whose send listener calls back into sendComment. mLoseListModel
 * is shared by every handler and changed in place by network callbacks, so setData must run before
 * refreshViews or any click.
 */
package com.pritario.xiaoqi.lose.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.pritario.xiaoqi.base.EventDispatcher
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.circle.requestbean.SendMsgModel
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.SessionManager
import com.pritario.xiaoqi.lose.LoseApi
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import kotlinx.android.synthetic.main.view_lose_detail_bottom_tools.view.*
import app.route.AppRoute
import com.pritario.xiaoqi.utils.ToastUtils

class LoseDetailBottomToolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Assigned only in setData; reading it earlier throws UninitializedPropertyAccessException.
     * markAsFound and sendComment change its status and comments_count in place.
     */
    private lateinit var mLoseListModel: LoseListModel
    /**
     * Built on the first comment tap and then reused for every later open. Its listener keeps a
     * reference to this view so it can reach the private sendComment.
     */
    private val mCommentDialog: CommentPutDialog by lazy {
        CommentPutDialog.newInstance().apply {
            setSendListener(CommentSubmitListener(this@LoseDetailBottomToolsView))
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_lose_detail_bottom_tools, this, true)
        
        cardElevation = dpToPx(10).toFloat()
        setCardBackgroundColor(ContextCompat.getColor(GlobalContext.appContext, R.color.color_FFFFFF))

        initViews()

        // Starts hidden; setData calls show(), so no empty bar appears before data arrives.
        hide()
    }

    private fun initViews() {

    }

    /**
     * Asks both subviews to redraw from their current state; sendComment calls this after
     * incrementing comments_count.
     */
    fun refreshViews() {
        cpv_lose_detail_bottom_praise.refreshState()
        ccv_lose_detail_bottom_comment.refreshData()
    }

    /**
     * Each call replaces both click listeners, so they always act on the latest model.
     */
    fun setData(loseListModel: LoseListModel) {
        show()
        mLoseListModel = loseListModel
        cpv_lose_detail_bottom_praise.setData(loseListModel)
        ccv_lose_detail_bottom_comment.setData(loseListModel)
        updateStatusText()

        // Taps do nothing unless status is 0; markAsFound sets status to 1, which disables this
        // branch.
        tv_lose_bottom_tools_status.setThrottledClickListener {
            if (loseListModel.status != 0) {
                return@setThrottledClickListener
            }

            // Only the signed-in author gets the confirm dialog. Its title and message depend on
            // isLose, and only the confirm button calls markAsFound.
            if (SessionManager.getInstance().getUserId() == mLoseListModel.user_info?.userId) {
                CommonDialog.Builder(context)
                    .setTitle2(
                        if (loseListModel.isLose) "寻回失物" else "归还失主"
                    )
                    .setConfirmText("确定")
                    .setConfirmBackgroundRes(R.drawable.selector_shape_round_main_solid_2)
                    .setCancelBackgroundRes(R.drawable.selector_shape_round_f9f9f9_solid_2)
                    .setCancelText("取消")
                    .setConfirmTextColor(R.color.color_FFFFFF)
                    .setCancelTextColor(R.color.color_666666)
                    .setOnConfirmListener {
                        markAsFound(this, it)
                    }
                    .setMessage(if (loseListModel.isLose) "确定已经找回自己的物品了吗？" else "确定找到物品的主人了吗？"
                ).build()
                    .show()
                // Ends the author branch so the author never reaches the chat flow below.
                return@setThrottledClickListener
            }

            // Non-author path: sends a message request with the author id (an empty string when
            // user_info is null) and lose_id. The success handler ignores the result, and
            // navigation below runs without waiting for it.
            HttpManager.create(
                LoseApi::class.java,
                ApiConfig.getBaseUrl()
            )
                .sendLoseMsg(SendMsgModel(loseListModel.user_info?.userId ?: "" ,loseListModel.lose_id))
                .compose(RxSchedulers.io2mainFlow())
                .subscribe(object : ApiObserver<SendMsgModel>() {
                    override fun onSuccess(t: SendMsgModel?) {

                    }
                })

            // Opens the chat screen, passing the author id under the key chat_account_id.
            val bundle = Bundle()
            bundle.putString("chat_account_id", loseListModel.user_info?.userId)
            AppRoute.navigateByPathWithBundle("/chat/detail/activity", bundle)
        }

        ccv_lose_detail_bottom_comment.setCommentCallback {
            // A FragmentManager is needed to show the dialog, so a context that is not a
            // FragmentActivity silently skips it.
            val activity = context as? FragmentActivity ?: return@setCommentCallback
            mCommentDialog.showIfAbsent(activity.supportFragmentManager)
        }
    }

    /**
     * Posts lose_id under the key "id". On success it sets status to 1 and refreshes the text,
     * which dims the button to 0.5 alpha. On failure it shows the error message and leaves status
     * unchanged.
     */
    private fun markAsFound(owner: LoseDetailBottomToolsView, view: View) {
        HttpManager.create(LoseApi::class.java, ApiConfig.getBaseUrl())
            .updateLoseStatus(mapOf("id" to owner.mLoseListModel.lose_id))
            .compose(RxSchedulers.io2mainFlow())
            .subscribe(object : ApiObserver<Any>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.show(exception.message)
                }

                override fun onSuccess(t: Any?) {
                    owner.mLoseListModel.status = 1
                    owner.updateStatusText()
                }
            })
    }

    private fun sendComment(comment: String) {
        // Request fields are content_type, lose_id, the comment text, 0L and the author id, or an
        // empty string when user_info is null.
        val commentFeedRequest = CommentFeedRequest(mLoseListModel.content_type, mLoseListModel.lose_id, comment, 0L, mLoseListModel.user_info?.userId ?: "")
        HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
            .postComment(commentFeedRequest)
            .compose(RxSchedulers.io2mainFlow())
            .subscribe(object : ApiObserver<CircleCommentsBean>() {
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    ToastUtils.show(exception.message)
                }

                // On success the dialog is cleared and closed, and the count is bumped locally
                // without refetching (e.g. 3 becomes 4). Listeners then get an event carrying the
                // model and the returned comment.
                override fun onSuccess(t: CircleCommentsBean?) {
                    mCommentDialog.clearInput()
                    mCommentDialog.dismiss()
                    mLoseListModel.comments_count = mLoseListModel.comments_count + 1
                    refreshViews()
                    EventDispatcher.getDefault().post(BaseEvent("event_lose_comment_state_success", mLoseListModel, t))
                }
            })
    }


    /**
     * Alpha is 0.5 only when status is 1. The label is one of four texts, chosen by isLose and by
     * whether the viewer is the author.
     */
    private fun updateStatusText() {
        tv_lose_bottom_tools_status.alpha = if (mLoseListModel.status == 1) 0.5f else 1f
        tv_lose_bottom_tools_status.text = if (mLoseListModel.isLose)
            (if (SessionManager.getInstance().getUserId() == mLoseListModel.user_info?.userId)
                "已寻回失物"
            else
                "我捡到了它" )
        else
            (if (SessionManager.getInstance().getUserId() == mLoseListModel.user_info?.userId)
                "已归还失主"
            else
                "是我遗失的" )
    }

    /**
     * Throttles and validates sends from the comment dialog before handing the text to
     * sendComment.
     */
    private class CommentSubmitListener(private val view: LoseDetailBottomToolsView) :
        CommentPutDialog.OnSendListener {
        private var lastSubmitTime: Long = 0

        override fun onSend(comment: String, dialog: CommentPutDialog) {
            val currentTime = System.currentTimeMillis()
            // A send within 500 ms of the previous one is dropped; e.g. a second tap 300 ms later
            // returns here. The timestamp updates before the empty check, so an empty send also
            // starts the window.
            if (currentTime - lastSubmitTime < 500) {
                return
            }
            lastSubmitTime = currentTime
            if (TextUtils.isEmpty(comment)) {
                ToastUtils.showToast("评论不可为空")
            } else {
                view.sendComment(comment)
            }
        }
    }
}
