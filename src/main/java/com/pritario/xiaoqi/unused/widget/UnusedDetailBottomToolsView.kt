/*
 * Renders the bottom action bar of a second-hand item detail screen, a card holding praise and
 * comment views plus one status button. setData must be called first: it stores the item model,
 * shows the card, passes the model to the child views and runs updateStatus. updateStatus picks
 * the button's text, width, colours and click action from the item status and from whether the
 * signed-in user owns the item. Comment sends go through a lazily built CommentPutDialog into
 * sendComment, which bumps the shared model's count and refreshes the comment view.
 */
package com.pritario.xiaoqi.unused.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import app.route.navigateByPath
import app.route.navigateByPathWithBundle
import org.greenrobot.eventbus.EventBus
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
import com.pritario.xiaoqi.unused.UnusedApi
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.model.UpdateUnusedStatus
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setOnThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import kotlinx.android.synthetic.main.unused_detail_bottom_tools.view.*

class UnusedDetailBottomToolsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {

    // Assigned only in setData; sendComment and updateStatus read it, so calling them earlier
    // throws UninitializedPropertyAccessException.
    private lateinit var mUnusedListModel: UnusedListModel

    init {
        // Inflates the layout into this card itself (attachToRoot true), so the synthetic view ids
        // resolve against this view.
        LayoutInflater.from(context).inflate(R.layout.unused_detail_bottom_tools, this, true)
        cardElevation = dpToPx(10).toFloat()
        setCardBackgroundColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_FFFFFF))
        initViews()
        // Starts hidden; setData is what makes the bar visible.
        hide()
    }

    // Built on first comment tap and reused afterwards, so the send listener and its throttle
    // state persist across every comment on this view.
    private val mCommentDialog: CommentPutDialog by lazy {
        val dialog = CommentPutDialog.newInstance()

        dialog.setSendListener(object : CommentPutDialog.OnSendListener {
            // Kept inside the listener object, so the 500 ms throttle applies per dialog instance.
            private var lastSubmitTime = 0L
            override fun onSend(
                    comment: String,
                    dialog: CommentPutDialog
            ) {
                val currentTime = System.currentTimeMillis()

                // Ignore repeated sends within 500 ms
                if (currentTime - lastSubmitTime < 500L) {
                    return
                }

                // The timestamp is stored before the empty check, so even a rejected empty send
                // opens the window: an empty send at t=1000 makes a real send at t=1300 be dropped
                // silently.
                lastSubmitTime = currentTime

                // Only null or zero-length text is rejected; whitespace-only text is still sent.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.showToast("评论不可为空")
                    return
                }
                sendComment(comment)
            }
        })
        dialog
    }

    private fun sendComment(comment: String) {
        // The request carries the model's content_type, good_id, the text, a 0L value and the
        // owner's userId, or "" when user_info is null.
        val commentFeedRequest = CommentFeedRequest(mUnusedListModel.content_type, mUnusedListModel.good_id, comment, 0L, mUnusedListModel.user_info?.userId ?:"")
        HttpManager.createApi(CircleApi::class.java, ApiConfig.getBaseUrl()).postComment(commentFeedRequest)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : ApiObserver<CircleCommentsBean>() {
                    override fun onFailure(e: ApiException) {
                        // On failure the dialog stays open with its text, so the user can retry.
                        super.onFailure(e)
                        ToastUtils.showError(e.message)
                    }

                    override fun onSuccess(commentsBean: CircleCommentsBean?) {
                        // Input is cleared before dismissing because the same dialog instance is
                        // reopened for the next comment.
                        mCommentDialog.clearInput()
                        mCommentDialog.dismiss()
                        // Increments the count on the model instance that setData also passed to
                        // the comment view, then asks that view to refresh.
                        mUnusedListModel.comments_count++
                        refreshComments()
                        commentsBean.let {
                            // Broadcasts the model and the server response so other EventBus
                            // subscribers can update their copies.
                            EventBus.getDefault().post(BaseEvent("event_lose_comment_state_success", mUnusedListModel, commentsBean))
                        }
                    }
                })
    }

    // The when expression yields the button text; each branch applies layout and listener side
    // effects before returning its string. Status 1 is dimmed to alpha 0.5.
    private fun updateStatus() {
        mUnusedListModel.let {
            tv_unused_bottom_tools_status.alpha = if (it.status == 1) 0.5F else 1.0F
            tv_unused_bottom_tools_status.text = when (it.status) {
                0 -> {
                    // Status 0 uses a 193dp button so the praise and comment views fit beside it;
                    // the other states widen it to 345dp and hide them.
                    tv_unused_bottom_tools_status.updateLayoutParams { width = dpToPx(193) }
                    tv_unused_bottom_tools_status.setBackgroundResource(R.drawable.shape_faeb32_r20)
                    tv_unused_bottom_tools_status.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_333333))
                    cpv_unused_detail_bottom_praise.show()
                    ccv_unused_detail_bottom_comment.show()
                    // Owner check compares the session user id with the item owner's id; a null
                    // user_info compares against null.
                    if (SessionManager.getInstance().getUserId() == it.user_info?.userId) {
                        // The listener is set on the whole card, not the text view. Confirming
                        // posts status 1 for good_id.
                        setOnThrottledClickListener { _ ->
                            CommonDialog.Builder(context)
                                    .setTitle2("售出")
                                    .setConfirmText("确定")
                                    .setConfirmBackgroundRes(R.drawable.shape_faeb32_r20)
                                    .setCancelBackgroundRes(R.drawable.stroke_333333_1)
                                    .setCancelText("取消")
                                    .setConfirmTextColor(R.color.color_100_333333)
                                    .setCancelTextColor(R.color.color_100_333333)
                                    .setOnConfirmListener { _ ->
                                        HttpManager.createApi(UnusedApi::class.java, ApiConfig.getBaseUrl()).updateStatus(UpdateUnusedStatus(it.good_id, 1))
                                                .compose(RxSchedulers.ioToMain())
                                                .subscribe(object : ApiObserver<UpdateUnusedStatus>() {
                                                    override fun onFailure(e: ApiException) {
                                                        super.onFailure(e)
                                                        ToastUtils.showError(e.message)
                                                    }

                                                    override fun onSuccess(updateUnusedStatus: UpdateUnusedStatus?) {
                                                        // On success the local status becomes 1 and
                                                        // updateStatus runs again, redrawing the bar in the
                                                        // sold state.
                                                        mUnusedListModel.status = 1
                                                        updateStatus()
                                                    }
                                                })
                                    }
                                    .setMessage("确定这件闲置物售出了吗？")
                                    .build()
                                    .show()
                        }
                        "售出"
                    } else {
                        setOnThrottledClickListener {
                            // Fire-and-forget: navigation to chat happens at once with the
                            // seller's id and does not wait for this request's result.
                            HttpManager.createApi(CircleApi::class.java, ApiConfig.getBaseUrl()).sendMarketMsg(SendMsgModel(mUnusedListModel.user_info?.userId
                                    ?: "", mUnusedListModel.good_id))
                                    .compose(RxSchedulers.ioToMain())
                                    .subscribe(object : ApiObserver<SendMsgModel>() {
                                        override fun onSuccess(sendMsgModel: SendMsgModel?) {
                                        }
                                    })
                            val bundle = Bundle()
                            bundle.putString("chat_account_id", mUnusedListModel.user_info?.userId)
                            navigateByPathWithBundle("/chat/detail/activity", bundle)
                        }
                        "我想要 去私聊"
                    }
                }
                // Status 1 means sold; the owner sees a grey inert button, others get a link back
                // to the item list.
                1 -> {
                    tv_unused_bottom_tools_status.updateLayoutParams { width = dpToPx(345) }
                    cpv_unused_detail_bottom_praise.hide()
                    ccv_unused_detail_bottom_comment.hide()
                    if (SessionManager.getInstance().getUserId() == it.user_info?.userId) {
                        tv_unused_bottom_tools_status.setBackgroundResource(R.drawable.shape_eeeeee_r20)
                        tv_unused_bottom_tools_status.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_999999))
                        // Disabling the card stops the card's existing listener, for example the
                        // one set while the status was 0, from handling taps.
                        isEnabled = false
                        "闲置已售出"
                    } else {
                        tv_unused_bottom_tools_status.setBackgroundResource(R.drawable.shape_faeb32_r20)
                        tv_unused_bottom_tools_status.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_333333))
                        setOnThrottledClickListener {
                            // Finishes whichever activity ActivityUtils reports on top, then
                            // routes to the list screen.
                            ActivityUtils.getTopActivity()?.finish()
                            navigateByPath("/unused/main/activity")
                        }
                        "闲置售出了 看看其他的吧"
                    }
                }
                else -> {
                    // Any status other than 0 or 1 gets the same layout as status 1 with different
                    // text.
                    tv_unused_bottom_tools_status.updateLayoutParams { width = dpToPx(345) }
                    cpv_unused_detail_bottom_praise.hide()
                    ccv_unused_detail_bottom_comment.hide()
                    if (SessionManager.getInstance().getUserId() == it.user_info?.userId) {
                        tv_unused_bottom_tools_status.setBackgroundResource(R.drawable.shape_eeeeee_r20)
                        tv_unused_bottom_tools_status.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_999999))
                        isEnabled = false
                        "闲置已下架"
                    } else {
                        tv_unused_bottom_tools_status.setBackgroundResource(R.drawable.shape_faeb32_r20)
                        tv_unused_bottom_tools_status.setTextColor(ContextCompat.getColor(GlobalContext.getContext(), R.color.color_100_333333))
                        setOnThrottledClickListener {
                            ActivityUtils.getTopActivity()?.finish()
                            navigateByPath("/unused/main/activity")
                        }
                        "闲置下架了 看看其他的吧"
                    }
                }
            }
        }
    }

    private fun initViews() {
    }

    // Calling again replaces the model, reapplies the status and replaces the comment callback;
    // the lazy dialog is kept.
    fun setData(unusedListModel: UnusedListModel) {
        show()
        mUnusedListModel = unusedListModel
        // The praise and comment views receive the same model instance, so changes made here, such
        // as comments_count, are visible to them.
        cpv_unused_detail_bottom_praise.setData(unusedListModel)
        ccv_unused_detail_bottom_comment.setData(unusedListModel)

        updateStatus()
        ccv_unused_detail_bottom_comment.setCommentCallback {
            // If the context is not a FragmentActivity, tapping comment does nothing.
            val activity = context as? FragmentActivity
            if (activity == null) {
                return@setCommentCallback
            }

            // The activity's supportFragmentManager is passed to the dialog's showIfAbsent.
            mCommentDialog.showIfAbsent(activity.supportFragmentManager)
        }
    }

    // Public, and also called internally after every successful comment send.
    fun refreshComments() {
        ccv_unused_detail_bottom_comment.refresh()
    }
}
