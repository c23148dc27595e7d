/*
 * A vertical layout that shows one comment on a feed item together with its replies. setData fills
 * in the avatar, nickname, author badge, content, time and praise control, and setViewStatus then
 * decides how many replies the nested list shows. Tapping the view opens a lazily built input
 * dialog whose send path runs submitComment, which posts a reply and puts it first in the bean's
 * children. A long press opens a reply, delete or report dialog built in setData. The bean is
 * lateinit and is read by the tap handler, so setData must run before the view can be tapped.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import app.route.navigateByPathWithBundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.DeleteCommentRequest
import com.pritario.xiaoqi.circle.dialog.CircleDetailMoreDialog
import com.pritario.xiaoqi.circle.requestbean.CommentFeedRequest
import com.pritario.xiaoqi.dialog.comment.CommentPutDialog
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.ActivityUtils
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show

import org.greenrobot.eventbus.EventBus

import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers

import com.pritario.xiaoqi.image.ImageLoader

import kotlinx.android.synthetic.main.layout_circle_detail_replay.view.*

import com.pritario.xiaoqi.utils.ToastUtils

class CircleDetailReplayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Set only by setData; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mCircleCommentsBean: CircleCommentsBean
    private var feedId = 0L
    /**
     * Stays null until setData, so a long press before binding shows nothing.
     */
    private var moreDialog: CircleDetailMoreDialog? = null
    /**
     * Built once on first use and then shared by the tap handler, the reply option of the more
     * dialog, and the success path of submitComment, which clears and dismisses it.
     */
    private val mCommentDialog by lazy {
        val commentDialog = CommentPutDialog.newInstance()
        commentDialog.setSendListener(object : CommentPutDialog.OnSendListener {
            // Starts at 0, so the first send always passes the time check.
            private var lastSubmitTime = 0L
            override fun onSend(comment:String,dialog: CommentPutDialog) {
                val currentTime = System.currentTimeMillis()
                // Example: a send at t=1000 ms is accepted; one at t=1300 is dropped because 300 <
                // 500 and does not move the timestamp; one at t=1600 passes because 600 ≥ 500.
                if (currentTime - lastSubmitTime < 500) {
                    // 防止重复提交
                    return
                }
                lastSubmitTime = currentTime
                // The timestamp is already updated at this point, so an empty send that is
                // rejected here still starts a new 500 ms window.
                if(TextUtils.isEmpty(comment)){
                    ToastUtils.showToast("评论不可为空")
                    return
                }
                submitComment(comment)
            }

        })
        commentDialog
    }
    private fun initRecycleView() {
        // The two callbacks let child rows report a reply or a deletion made on them back into
        // this comment's children list, which is then re-rendered.
        mAdapter = CircleCommentChildAdapter({ comment ->
            // 回复成功，新的评论直接添加到第一条的位置
            mCircleCommentsBean.children.add(0, comment)
            setViewStatus()
        }, { deleteComment ->
            mCircleCommentsBean.children.remove(deleteComment)
            setViewStatus()
        })
        rv_circle_detail_replay.adapter = mAdapter
        // Vertical scrolling is turned off, so the inner list never scrolls by itself and is meant
        // to sit inside a scrolling parent.
        rv_circle_detail_replay.layoutManager =
            object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
    }

    init {
        // Passing attachToRoot true adds the layout as this view's own children, so the synthetic
        // view references resolve before initRecycleView uses them.
        LayoutInflater.from(context).inflate(R.layout.layout_circle_detail_replay, this, true)
        orientation = VERTICAL
        initRecycleView()
        // Opens the reply dialog with the commenter's nickname as the hint; nothing happens if the
        // context is not a FragmentActivity.
        setThrottledClickListener{
            val activity = context as? FragmentActivity ?:return@setThrottledClickListener
            mCommentDialog.showWithHint(activity.supportFragmentManager,mCircleCommentsBean.user_info?.profile?.nickname)
        }

        // Returning true consumes the long press, so the click handler is not also fired.
        setOnLongClickListener(object : OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val activity = context as? FragmentActivity ?:return true
                moreDialog?.showIfAbsent(activity.supportFragmentManager)
                return true
            }

        })
    }

    // 提交评论
    private fun submitComment(comment:String) {
        // The request carries the parent comment id and the commenter's user id, which falls back
        // to an empty string when user_info or base is null.
        val request = CommentFeedRequest(
            feedType,
            feedId,
            comment,
            mCircleCommentsBean.comment_id,
            mCircleCommentsBean.user_info?.base?.user_id ?: ""
        )
        HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
            .postComment(request)
            .compose(RxSchedulers.ioMain())
            .subscribe(object : ApiObserver<CircleCommentsBean>() {
                override fun onError(e: ApiException) {
                    super.onError(e)
                    ToastUtils.showError(e.message)
                }

                // The dialog is cleared and dismissed even when data is null; the reply list
                // changes only when a comment comes back.
                override fun onSuccess(data: CircleCommentsBean?) {
                    mCommentDialog.clearInput()
                    mCommentDialog.dismiss()
                    data?.let {
                        // 回复成功，新的评论直接添加到第一条的位置
                        mCircleCommentsBean.children.add(0, it)
                        setViewStatus()
                    }
                }

            })
    }

    private lateinit var mAdapter: CircleCommentChildAdapter
    private var feedType:String = ""
    private var authorId:String = ""

    /**
     * Example with three children: while expand_child is false, the more link shows and the
     * adapter gets only subList(0,1). Tapping the link sets expand_child to true and re-runs this
     * method, which then shows all three and hides the link. With one child the link is hidden;
     * with none, both the list and the link are hidden. expand_child lives on the bean, so
     * rebinding the same bean keeps it expanded.
     */
    private fun setViewStatus() {
        if(mCircleCommentsBean.children.isNullOrEmpty()){
            hide(rv_circle_detail_replay)
            hide(tv_circle_detail_replay_more)
        }else{
            show(rv_circle_detail_replay)
            if(mCircleCommentsBean.children.size == 1){
                hide(tv_circle_detail_replay_more)
            }else{
                tv_circle_detail_replay_more.setVisible(!mCircleCommentsBean.expand_child)
                tv_circle_detail_replay_more.setThrottledClickListener{
                    hide(tv_circle_detail_replay_more)
                    mCircleCommentsBean.expand_child = true
                    setViewStatus()
                }
            }
            if(mCircleCommentsBean.expand_child){
                mAdapter.setNewData(mCircleCommentsBean.children)
                mAdapter.notifyDataSetChanged()
            }else{
                mAdapter.setNewData(mCircleCommentsBean.children.subList(0,1))
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Controls only whether the praise control is visible.
     */
    private fun isTweet():Boolean{
        return "tweet" == feedType
    }
    fun setData(
        circleCommentsBean: CircleCommentsBean,
        mFeedId: Long,
        authorId: String?,
        feedType: String?
    ) {
        // Null authorId or feedType is stored as an empty string, so later reads never see null.
        this.feedId = mFeedId
        this.feedType = feedType ?:""
        this.authorId = authorId ?:""
        mCircleCommentsBean = circleCommentsBean
        // The dialog's index maps 0 to reply, 1 to delete and 2 to report.
        moreDialog = CircleDetailMoreDialog(circleCommentsBean) { index ->
            when (index) {
                0 -> {
                    val activity = context as? FragmentActivity ?:return@CircleDetailMoreDialog
                    mCommentDialog.showWithHint(activity.supportFragmentManager,mCircleCommentsBean.user_info?.profile?.nickname)
                }

                1 -> {
                    // On success, the only effect here is posting event_comment_state_delete with
                    // the bean and feed id on EventBus; this view's own list is left unchanged.
                    HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
                        .deleteComment(
                            DeleteCommentRequest(
                                this@CircleDetailReplayView.feedType,
                                mFeedId,
                                circleCommentsBean.comment_id
                            )
                        )
                        .compose(RxSchedulers.ioMain())
                        .subscribe(object : ApiObserver<Any>() {
                            override fun onError(e: ApiException) {
                                super.onError(e)
                                ToastUtils.showError(e.message)
                            }

                            override fun onSuccess(data: Any?) {
                                // 通知该评论已删除
                                EventBus.getDefault().post(BaseEvent("event_comment_state_delete",circleCommentsBean,mFeedId))
                            }

                        })
                }

                // Uses the top activity from ActivityUtils rather than this view's context.
                2 -> {
                    (ActivityUtils.getTopActivity() as FragmentActivity)?.let {
                        ReportDialog("comment", mCircleCommentsBean.comment_id, mCircleCommentsBean.user_info?.userId?:"").showIfAbsent(it.supportFragmentManager)
                    }
                }
            }
        }
        // 评论者头像
        ImageLoader.getInstance().load(circleCommentsBean.user_info?.profile?.avatar).build().into(iv_circle_detail_replay_avatar)
        // Tapping the avatar opens the user detail route with the commenter's userId in the
        // bundle.
        iv_circle_detail_replay_avatar.setThrottledClickListener{
            val bundle = Bundle()
            bundle.putString("userId",circleCommentsBean.user_info?.userId)
            navigateByPathWithBundle("/user/detail/activity", bundle)
        }
        // 评论者昵称
        tv_circle_detail_replay_nickname.text = circleCommentsBean.user_info?.profile?.nickname
        // 是否是作者
        tv_circle_detail_replay_author.setVisible(authorId == circleCommentsBean.user_info?.userId)

        // 评论内容
        when (circleCommentsBean.comment_identification) {
            // Values 1 and 2 put a 50×22 dp badge image and a tab before the content, and null
            // content leaves the text unchanged. 0 sets the content as is, and any other value
            // does not touch the content text.
            1 -> {
                circleCommentsBean.content?.let {
                    tv_circle_detail_replay_content.text = SpanUtils().appendImage(R.drawable.ic_comment_content_sla, dpToPx(50), dpToPx(22)).append("\t").append(it).create()
                }
            }

            2 -> {
                circleCommentsBean.content?.let {
                    tv_circle_detail_replay_content.text = SpanUtils().appendImage(R.drawable.ic_comment_content_kong, dpToPx(50), dpToPx(22)).append("\t").append(it).create()
                }
            }

            0 -> {
               tv_circle_detail_replay_content.text = circleCommentsBean.content
            }
        }
        // 评论时间
        tv_circle_detail_replay_time.text = circleCommentsBean.publish_time
        // 点赞
        cp_circle_detail_replay_praise.setVisible(isTweet())
        // Bound with the bean even when it is hidden for non-tweet feeds.
        cp_circle_detail_replay_praise.setData(circleCommentsBean)
        // 评论回复
        setViewStatus()
    }

    /**
     * An inner class, so convert reads the outer view's current feedId, authorId and feedType each
     * time it binds a row.
     */
    inner class CircleCommentChildAdapter(
        val  function: (CircleCommentsBean) -> Unit,
        val deleteFunction: (CircleCommentsBean) -> Unit
    ) :
        BaseQuickAdapter<CircleCommentsBean, BaseViewHolder>(R.layout.layout_circle_comment_item) {

        /**
         * Rows whose itemView is not a CircleDetailReplayChildView are left unbound. The callbacks
         * are passed down so that a reply or delete on a child returns through the lambdas in
         * initRecycleView.
         */
        override fun convert(helper: BaseViewHolder, item: CircleCommentsBean) {
            (helper.itemView as? CircleDetailReplayChildView)?.setData(item,feedId,authorId,feedType,function,deleteFunction)
        }
    }
}
