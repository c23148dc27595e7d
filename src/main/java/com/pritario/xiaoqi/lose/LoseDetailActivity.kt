/*
 * Shows one lost-item post and its comment list. initWidgets reads object_id and asks the
 * presenter for the detail. showDetail builds the list (adapter, scroll-driven title, headers) and
 * then requests comments, which come back through showComments, appendComments and noMoreData.
 * EventBus events insert or remove comments and refresh the bottom tools bar, and a successful
 * delete posts "event_lose_delete" and closes the screen. commentAdapter and headerView are
 * lateinit and set only in initRecycleView, so showDetail must run before any comment callback or
 * comment event touches them.
 */
package com.pritario.xiaoqi.lose

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.adapter.CircleCommentAdapter
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.lose.contract.LoseDetailContract
import com.pritario.xiaoqi.lose.contract.LoseDetailPresenter
import com.pritario.xiaoqi.lose.model.LoseListModel
import com.pritario.xiaoqi.lose.widget.LoseDetailBottomToolsView
import com.pritario.xiaoqi.lose.widget.LoseDetailHeaderView
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.utils.ToastUtils
import com.pritario.xiaoqi.image.ImageLoader
import views.LoseDetailView

@Route(path = "/lose/detail/activity")
class LoseDetailActivity : BaseActivity<LoseDetailContract.Presenter>(), LoseDetailView {

    /**
     * Set by showDetail; while it is null the more-menu returns without showing anything.
     */
    private var loseListModel: LoseListModel? = null
    private lateinit var commentAdapter: CircleCommentAdapter
    private lateinit var headerView: LoseDetailHeaderView
    /**
     * Injected by ARouter, but initWidgets overwrites it from the intent extra with 0 as the
     * default.
     */
    @JvmField
    @Autowired(name = "object_id")
    var objectId: Long = 0

    override fun initWidgets(savedInstanceState: Bundle?) {
        // An id of 0 means the extra is missing, so the screen closes before any view is wired or
        // any request is made.
        objectId = intent.getLongExtra("object_id", 0)
        if (objectId == 0L) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.iv_activity_lose_detail_more).setThrottledClickListener {
            showBottomDialog()
        }
        presenter.loadDetail(objectId)
    }


    private fun showBottomDialog() {
        val dto = loseListModel ?: return
        // The dialog holds a single item, so position 0 is the only choice, and the click handler
        // repeats the same isMyself check to decide between delete and report.
        val items = if ((dto.user_info?.isMyself == true)) {
            arrayOf("删除")
        } else {
            arrayOf("举报")
        }
        DialogUtils.instance.showItemListDialog(this, items) { position ->
            when (position) {
                0 -> {
                    val displayInfo = loseListModel
                    if (displayInfo?.user_info?.isMyself == true) { // 删除失物
                        presenter.deleteLose(displayInfo?.lose_id ?: 0)
                    } else {
                        loseListModel?.let {
                            // peerId falls back to an empty string when the post has no user info.
                            ReportDialog(
                                contentType = it.content_type,
                                objectId = it.lose_id,
                                peerId = it.user_info?.userId ?: ""
                            ).showIfAbsent(supportFragmentManager)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_lose_detail

    override fun createPresenter(): LoseDetailContract.Presenter = LoseDetailPresenter(this)


    override fun showDetail(data: LoseListModel) {
        loseListModel = data
        // The adapter is rebuilt on every detail result and before comments are requested, so
        // comment callbacks always find an adapter.
        initRecycleView()
        presenter.loadComments(loseListModel?.content_type ?: "", objectId)
        headerView.setLostListBean(data)
        findViewById<TextView>(R.id.tv_activity_lose_detail_nickname).text = data.user_info?.profile?.nickname ?: ""
        ImageLoader.getInstance()
            .load(data.user_info?.profile?.avatar)
            .circleCrop()
            .into(findViewById(R.id.iv_activity_lose_detail_avatar))
        findViewById<LoseDetailBottomToolsView>(R.id.cdbtv_activity_lose_detail_tools).setData(data)
    }

    /**
     * Load-more is wired only after a non-empty first page. Each trigger repeats the same
     * loadComments call, and which page comes back is left to the presenter.
     */
    private fun initLoadMore(hasMore: Boolean) {
        if (!hasMore) return
        commentAdapter.setLoadMoreView(CustomLoadMoreView())
        commentAdapter.setEnableLoadMore(true)
        commentAdapter.setOnLoadMoreListener({
            presenter.loadComments(loseListModel?.content_type ?: "", objectId)
        }, findViewById<RecyclerView>(R.id.rv_activity_lose_detail))
    }

    override fun appendComments(data: CircleCommentsResultBean) {
        commentAdapter.addData(data.list)
        // Clears the loading state so the adapter can fire the next load-more.
        commentAdapter.loadMoreComplete() // 加载完成

    }

    override fun showComments(data: CircleCommentsResultBean) {
        // A null or empty first page leaves load-more off.
        initLoadMore(!data.list.isNullOrEmpty())
        commentAdapter.setNewData(data.list)
    }

    override fun onDeleteSuccess() {
        // The event carries the model so other screens can find the deleted post.
        EventBus.getDefault().post(
            BaseEvent(
                "event_lose_delete",
                loseListModel
            )
        )
        ToastUtils.instance.show("删除成功！")
        finish()
    }


    private fun initRecycleView() {
        commentAdapter = CircleCommentAdapter(objectId, loseListModel?.user_info?.userId, loseListModel?.content_type)
        findViewById<RecyclerView>(R.id.rv_activity_lose_detail).let {
            it.adapter = commentAdapter
            it.layoutManager = LinearLayoutManager(this)
            // 标题随滚动渐隐，滚过阈值后显示悬浮标题栏
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Sums dy from when the listener is added, so it tracks the total scroll offset of
                // the list.
                private var scrollY = 0
                private var scrollThreshold = dpToPx(64)
                private var titleAlpha = 1f
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollY += dy
                    if (scrollY <= scrollThreshold) {
                        // Example with a 64 dp threshold of 192 px: at scrollY 96, alpha = (192 -
                        // 96) / 192 = 0.5, and at 0 the title is fully opaque.
                        titleAlpha = (scrollThreshold - scrollY) / scrollThreshold.toFloat()
                        findViewById<TextView>(R.id.tvTitle).alpha = titleAlpha
                        findViewById<FrameLayout>(R.id.fl_activity_circle_title_scroll).hide()
                    } else if (titleAlpha != 0f) {
                        titleAlpha = 0f
                        findViewById<TextView>(R.id.tvTitle).alpha = titleAlpha
                        findViewById<FrameLayout>(R.id.fl_activity_circle_title_scroll).show()
                    }
                }
            })
        }


        // Headers are cleared first so a rebuild does not stack them. The detail header goes
        // first, then the title row from holder_item_title.
        commentAdapter.removeAllHeaderView()
        headerView = LoseDetailHeaderView(this).also { it.setThrottledClickListener { } }
        loseListModel?.also {
            headerView.setLostListBean(it)
        }
        commentAdapter.setHeaderView(headerView)
        commentAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.holder_item_title, null))
    }


    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_lose_comment_state_success" -> {
                (event.any as? CircleCommentsBean)?.also {
                    // Index 0 of the data puts the new comment above older ones, below the
                    // headers.
                    commentAdapter.addData(0, it)
                    loseListModel?.also {
                        findViewById<LoseDetailBottomToolsView>(R.id.cdbtv_activity_lose_detail_tools).setData(it)
                    }
                }
            }

            "event_comment_state_delete" -> {
                (event.obj as? CircleCommentsBean)?.also {
                    commentAdapter.removeByCommentId(it.comment_id)
                    loseListModel?.also {
                        val loseId = event.any as? Long
                        if (loseId != null && loseId == it.lose_id) {
                            it.comments_count--
                            if (it.comments_count < 0) {
                                it.comments_count = 0
                            }
                        }
                        findViewById<LoseDetailBottomToolsView>(R.id.cdbtv_activity_lose_detail_tools).setData(it)
                    }
                }
            }
        }
    }

    /**
     * Tells the adapter the list has ended, so no further load-more fires.
     */
    override fun noMoreData() {
        commentAdapter.loadMoreEnd()
    }
}
