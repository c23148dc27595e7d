/*
 * A feed card's action bar that binds a CircleBean, opens chat with the feed's author, and handles
 * comment taps. setData stores the bean and passes it to the praise and comment child views, and
 * it must run before any tap, because the chat click and the send path read the lateinit
 * circleBean. A comment tap either opens a lazily created input dialog, when the feed has no
 * comments, or navigates to the detail page. A submitted comment goes to the comment API, and on
 * success the dialog is cleared and closed, the local count is incremented and an EventBus event
 * carries the updated bean.
 */
package com.pritario.xiaoqi.partner.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.circle.widget.CircleCommentView
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.LoginManager
import com.pritario.xiaoqi.utils.DensityUtils

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager as HttpClient
import com.pritario.xiaoqi.http.RxSchedulers

import org.greenrobot.eventbus.EventBus

import router.Router

import com.pritario.xiaoqi.utils.ToastUtils

/**
 * @ClassName PartnerToolsView
 * @Description 伙伴工具视图
 */
class PartnerToolsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet?  = null,
	defStyleAttr: Int     = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
	/**
	 * Inflates into this view as parent and wires the chat click at construction, before any data
	 * exists.
	 */
	init {
		LayoutInflater.from(context).inflate(R.layout.partner_tools_view, this, true)
		// 设置底部padding10dp
		setPadding(0, 0, 0, DensityUtils.dp2px(10))

		setupChatClick()
	}

	private lateinit var circleBean: CircleBean
	/**
	 * Built on first use and shared by the show call in setData and the success handler in
	 * sendComment.
	 */
	private val mCommentDialog by lazy {
		CommentPutDialog
			.newInstance()
			.apply {
				setSendListener(
					object : CommentPutDialog.OnSendListener {
						// Throttles sends per listener: a send at 1000 ms followed by one at 1300
						// ms drops the second, since only 300 ms passed. The time is recorded
						// before the empty check, so an empty send also starts the 500 ms window.
						private var lastSubmitTime = 0L
						override fun onSend(content: String, dialog: CommentPutDialog) {
							val currentTime = System.currentTimeMillis()
							if (currentTime - lastSubmitTime < 500) {
								return
							}
							lastSubmitTime = currentTime
							if (TextUtils.isEmpty(content)) {
								ToastUtils.show("评论不可为空")
							} else {
								sendComment(content)
							}
						}
					}
				)
			}
	}

	/**
	 * 提交评论到后台
	 */
	private fun sendComment(content: String) {
		// Sends the content type, feed id, text, 0 and the author's user id, which falls back to
		// an empty string when user_info or base is null.
		val request = CommentFeedRequest(
			circleBean.content_type,
			circleBean.feed_id,
			content,
			0,
			circleBean.user_info?.base?.user_id ?: ""
		)
		// 调用接口
		HttpClient
			.create(CircleApi::class.java, ApiConfig.getBaseUrl()).commentFeed(request)
			.compose(RxSchedulers.applySchedulers())
			.subscribe(
				object : ApiObserver<CircleCommentsBean>() {
					override fun onFailure(e: ApiException) {
						super.onFailure(e)
						ToastUtils.showError(e.message)
					}

					// The count is only raised locally after the server accepts the comment, then
					// the same bean is broadcast for listeners to update from.
					override fun onSuccess(data: CircleCommentsBean?) {
						mCommentDialog.clearInput()
						mCommentDialog.dismiss()
						circleBean.comments_count += 1
						EventBus.getDefault().post(
							BaseEvent(
								"event_comment_state_success",
								circleBean
							)
						)
					}
				}
			)
	}

	/**
	 * 设置聊天点击事件
	 */
	private fun setupChatClick() {
		findViewById<View>(R.id.partner_chat).setOnClickListener { v ->
			if (circleBean.user_info?.userId.equals(LoginManager.Instance.getInstance().getUserId())) {
				return@setOnClickListener
			}
			val bundle = Bundle().apply {
				putString("chat_account_id", circleBean.user_info?.userId)
			}
			Router.navigate("/chat/detail/activity", bundle)
		}
	}

	/**
	 * 刷新各个视图
	 */
	fun refreshViews() {
		// Delegates to the praise and comment child views, which refresh themselves.
		findViewById<PartnerPariseView>(R.id.partner_praise).refreshData()
		findViewById<CircleCommentView>(R.id.partner_comment).refreshData()
	}

	/**
	 * 设置数据
	 */
	fun setData(feedBase: CircleBean) {
		// Stored first so that later chat taps and comment sends read this feed.
		circleBean = feedBase
		val apply = findViewById<CircleCommentView>(R.id.partner_comment)
		apply.setData(feedBase)
		findViewById<PartnerPariseView>(R.id.partner_praise).setData(feedBase)
		// The lambda parameter shadows setData's feedBase and holds whatever bean
		// CircleCommentView passes back.
		apply.setCommentCallback { feedBase ->
			// 当前评论数
			val comment = feedBase.comments_count
			// For example, comments_count 0 shows the input dialog, while 3 opens the detail page
			// with feed_id and content_type. The dialog is shown only when the context is a
			// FragmentActivity, and otherwise the tap does nothing.
			if (comment == 0) {
				// 没有评论展示评论输入框
				(context as? FragmentActivity)?.let {
					mCommentDialog.showIfAbsent(it.supportFragmentManager)
				}
			} else {
				// 跳转到详情页
				Router.navigate(
					"/circle/detail/activity",
					Bundle().apply {
						putLong("object_id", feedBase.feed_id)
						putString("content_type", feedBase.content_type)
					}
				)
			}
		}
	}
}
