/*
 * Shows one feed post with its comments. initWidgets reads the post id and asks the presenter for
 * the post. showDetail then builds the comment list, with the post view as its header, and
 * requests the first comment page. Comment pages come back through showComments, appendComments
 * and showNoMore. EventBus events keep the follow button, comment list and counters in step with
 * changes made elsewhere. The top-right menu offers delete for the user's own post and report for
 * anyone else's.
 */
package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.CircleCommentAdapter
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.circle.contract.CircleDetailContract
import com.pritario.xiaoqi.circle.contract.CircleDetailPresenter
import com.pritario.xiaoqi.circle.widget.CircleItemView
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.circle.contract.CircleDetailView
import com.pritario.xiaoqi.utils.ScreenUtils
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.image.ImageLoader
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.activity_circle_detail.*

@Route(
    path = "/circle/detail/activity"
)
class CircleDetailActivity : BaseActivity<CircleDetailContract.Presenter>(),
    CircleDetailView {

    // ARouter can inject this field, but initWidgets reads it again from the intent extra under
    // the same key; 0 means no id was passed.
    @Autowired(name = "object_id")
    @JvmField
    var objectId = 0L
    // Null until showDetail runs; the menu and the event handlers do nothing with it while it is
    // null.
    private var circleBean: CircleBean? = null
    // Assigned only in initRecycleView, which runs from showDetail, so comment callbacks and
    // comment events depend on the detail having loaded first.
    private lateinit var mAdapter: CircleCommentAdapter

    // Header view built in initRecycleView; it is null before then.
    private var circleItemView: CircleItemView? = null
    override fun initWidgets(bundle: Bundle?) {
        objectId = intent.getLongExtra("object_id", 0L)
        // Without a post id there is nothing to load, so the screen closes at once.
        if (objectId == 0L) {
            finish()
            return
        }
        //适配状态栏
        v_activity_circle_detail_space.layoutParams.apply {
            // Sizes the spacer to the status bar so the content starts below it.
            height = ScreenUtils.getStatusBarHeight()
            v_activity_circle_detail_space.layoutParams = this
        }
        iv_activity_circle_detail_more.setThrottledClickListener {
            showOperationDialog()
        }
        // The result comes back through showDetail.
        presenter.loadDetail(objectId)
    }

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_follow_state_change" -> {
                val accountBean = event.obj as? AccountBean
                accountBean?.apply {
                    ll_activity_circle_detail_follow.setData(accountBean)
                }
            }
            "event_comment_state_success" -> {
                //刷新评论
                val commentBean = event.any as? CircleCommentsBean
                commentBean?.apply {
                    mAdapter.addData(0, commentBean)
                    //刷新点赞，评论
                    circleBean?.apply {
                        cdbtv_activity_circle_detail_tools.setData(this)
                    }
                }
            }

            "event_comment_state_delete" -> {
                // The deleted comment is in event.obj and its post's feed id is in event.any. The
                // count drops only when the ids match, and is clamped at zero: a count of 0 would
                // become -1, then reset to 0.
                val commentBean = event.obj as? CircleCommentsBean
                commentBean?.apply {
                    mAdapter.removeByCommentId(commentBean.comment_id)
                    circleBean?.let {
                        val any = event.any as? Long
                        if (any == it.feed_id) {
                            it.comments_count--
                            if (it.comments_count < 0) {
                                it.comments_count = 0
                            }
                        }
                        cdbtv_activity_circle_detail_tools.setData(it)
                    }


                }
            }
        }
    }

    override fun showDetail(circleBean: CircleBean) {
        // Stored before initRecycleView, which reads it for the adapter arguments and the header
        // view.
        this.circleBean = circleBean
        // Requested before the adapter exists; the result then goes to showComments, which uses
        // mAdapter.
        presenter.loadComments(objectId)
        initRecycleView()
        // initRecycleView has already bound the bean to this view, so this sets it a second time.
        circleItemView?.apply {
            setCircleBean(circleBean, 1)
        }
        tv_activity_circle_detail_nickname.text = circleBean.user_info?.profile?.nickname ?: ""
        ImageLoader.getInstance().load(circleBean.user_info?.profile?.avatar)
            .centerCrop()
            .into(iv_activity_circle_detail_avatar)
        cdbtv_activity_circle_detail_tools.setData(circleBean)
        ll_activity_circle_detail_follow.setData(circleBean.user_info)
    }

    override fun showComments(circleCommentsBean: CircleCommentsResultBean) {
        // Paging is switched on only when the first page has items; an empty first page leaves it
        // off.
        setupLoadMore(!(circleCommentsBean.list.isNullOrEmpty()))
        mAdapter.setNewData(circleCommentsBean.list)
    }

    override fun onDeleteSuccess() {
        // Broadcasts the deleted post to other screens, then closes this one.
        EventBus.getDefault().post(BaseEvent("event_circle_delete", circleBean))
        ToastUtils.showToast("删除成功！")
        finish()
    }

    override fun showNoMore() {
        mAdapter.loadMoreEnd()
    }

    // Adds the next page and ends the loading state; showNoMore marks the end of the list instead.
    override fun appendComments(circleCommentsBean: CircleCommentsResultBean) {
        mAdapter.addData(circleCommentsBean.list)
        mAdapter.loadMoreComplete()
    }

    override fun getLayoutId(): Int = R.layout.activity_circle_detail

    override fun createPresenter(): CircleDetailContract.Presenter =
        CircleDetailPresenter(this)

    private fun initRecycleView() {
        mAdapter = CircleCommentAdapter(
            objectId,
            circleBean?.user_info?.userId,
            circleBean?.content_type
        )
        rv_activity_circle_detail.adapter = mAdapter
        // With no animator, comment inserts and removals happen without animation.
        rv_activity_circle_detail.itemAnimator = null
        rv_activity_circle_detail.layoutManager = LinearLayoutManager(this)
        //滚动时渐隐标题，并切换悬浮标题栏
        rv_activity_circle_detail.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            var totalDy = 0
            val threshold = 64.dpToPx()
            var alpha = 1f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalDy += dy
                if (totalDy <= threshold) {
                    // Alpha fades linearly over the threshold. Example: a 192 px threshold with 96
                    // px scrolled gives alpha 0.5. Scrolling back up brings the alpha back and
                    // hides the floating title bar.
                    alpha = ((threshold - totalDy).toFloat()) / threshold
                    tvTitle.alpha = alpha
                    fl_activity_circle_title_scroll.hide()
                } else if (alpha != 0f) {
                    alpha = 0f
                    tvTitle.alpha = alpha
                    fl_activity_circle_title_scroll.show()
                }
            }
        })
        mAdapter.removeAllHeaderView()
        circleItemView = CircleItemView(this).apply {
            // Attaches an empty listener to the header.
            setThrottledClickListener { }
            circleBean?.let {
                this.setCircleBean(it, 1)
            }

        }
        // Header order: the post view first, then the divider line.
        mAdapter.setHeaderView(circleItemView!!)
        mAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.splite_line, null))
    }

    private fun setupLoadMore(hasNotEmpty: Boolean) {
        if (!hasNotEmpty) {
            return
        }
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Each load-more request calls loadComments with the same post id.
        mAdapter.setOnLoadMoreListener(
            {
                presenter.loadComments(objectId)
            },
            rv_activity_circle_detail
        )
    }

    private fun showOperationDialog() {
        if (circleBean == null) {
            return
        }
        // Only one item is ever offered, so index 0 is the only choice that acts.
        val isMine = circleBean?.user_info?.isMyself ?: false
        val list = if (isMine) {
            arrayOf("删除")
        } else {
            arrayOf("举报")
        }
        DialogUtils.showItemListDialog(this, list) {
            if (it != 0) {
                return@showItemListDialog
            }
            val isMine = circleBean?.user_info?.isMyself ?: false
            if (isMine) {
                // A null post sends feed id 0.
                presenter.deleteFeed(circleBean?.feed_id ?: 0L)
            } else {
                circleBean?.apply {
                    // The report dialog gets the content type, the feed id and the author id, or
                    // "" when the id is absent.
                    ReportDialog(
                        this.content_type,
                        this.feed_id,
                        this.user_info?.userId ?: ""
                    ).showIfAbsent(
                        supportFragmentManager
                    )
                }
            }
        }
    }
}
