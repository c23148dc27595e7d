/*
 * Shows one second-hand item with its comment thread, and lets the viewer edit, delist, delete or
 * report it. initWidgets reads the object id and asks the presenter for the detail. The presenter
 * answers through showDetail, which stores the model, rebuilds the comment list with the item
 * header, requests comments and fills the bottom toolbar. Later presenter callbacks and EventBus
 * events change that stored model and the adapter in place. Both the model and commentAdapter
 * exist only after the first showDetail, so the menu and list code depend on that call having
 * happened.
 */
package com.pritario.xiaoqi.unused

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
import com.pritario.xiaoqi.circle.bean.CircleCommentsBean
import com.pritario.xiaoqi.circle.bean.CircleCommentsResultBean
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.main.dialog.ReportDialog
import com.pritario.xiaoqi.unused.contract.UnusedDetailContract
import com.pritario.xiaoqi.unused.contract.UnusedDetailPresenter
import com.pritario.xiaoqi.unused.model.UnusedListModel
import com.pritario.xiaoqi.unused.widget.UnusedDetailHeaderView
import com.pritario.xiaoqi.utils.dialog.DialogUtils
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.CustomLoadMoreView

import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.activity_unused_detail.*
import ui.UnusedDetailView
import com.pritario.xiaoqi.utils.ToastUtils

@Route(path = "/unused/detail/activity")
class UnusedDetailActivity : BaseActivity<UnusedDetailContract.Presenter>(), UnusedDetailView {
    private lateinit var commentAdapter: CircleCommentAdapter
    /**
     * Null until showDetail stores the loaded item; the more-menu does nothing while it is null.
     */
    private var unusedModel: UnusedListModel? = null
    private var headerView: UnusedDetailHeaderView? = null
    private var titleScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Filled by route injection and read again from the intent extra in initWidgets; 0 means no id
     * was passed.
     */
    @JvmField
    @Autowired(name = "object_id")
    var objectId: Long = 0L

    override fun getLayoutId(): Int = R.layout.activity_unused_detail

    override fun initWidgets(savedInstanceState: Bundle?) {
        // A missing extra gives 0, and the screen closes before any request is made.
        objectId = intent.getLongExtra("object_id", 0L)
        if (objectId == 0L) {
            finish()
            return
        }

        iv_activity_unused_detail_more.setThrottledClickListener { showBottomDialog() }
        presenter.getDetail(objectId)
    }

    private fun showBottomDialog() {
        val instance = unusedModel ?: return
        val isMine = instance.user_info?.isMyself == true
        // The option order matters because the click handler below branches on the index alone. An
        // owner of an item with status 0 gets three options, any other owner gets only delete, and
        // everyone else gets only report.
        val options = if (isMine) {
            if (unusedModel?.status == 0) {
                arrayOf("调价", "下架", "删除")
            } else {
                arrayOf("删除")
            }
        } else {
            arrayOf("举报")
        }
        // Index 0 means something different for each option array. For example, an owner whose
        // item has status 1 sees only "删除", so index 0 opens the delete confirmation.
        DialogUtils.showItemListDialog(this, options) { which ->
            if (which == 0) {
                if (unusedModel?.user_info?.isMyself == true) {
                    if (unusedModel?.status == 0) {
                        UnusedUpdatePriceDialog
                                .newInstance(unusedModel?.show_price ?: "")
                                .also {
                                    it.setPriceListener {
                                        // The new price goes to the presenter, which answers
                                        // through onPriceChanged.
                                        presenter.updatePrice(objectId, it)
                                    }
                                }.showIfAbsent(supportFragmentManager)
                    } else {
                        CommonDialog.Builder(this)
                                .setTitle2("删除")
                                .setConfirmText("确定")
                                .setConfirmBackgroundRes(R.drawable.shape_4b8ff1_radius_50)
                                .setCancelBackgroundRes(R.drawable.shape_4bc4c4c4_radius_50)
                                .setCancelText("取消")
                                .setConfirmTextColor(R.color.white)
                                .setCancelTextColor(R.color.white)
                                .setOnConfirmListener { _ ->
                                    presenter.delete(unusedModel?.good_id ?: 0)
                                }
                                .setMessage("删除将移除当前帖子的所有记录\n确定删除吗？")
                                .build()
                                .show()
                    }
                } else {
                    // Reports are sent for the model's good_id and content_type, with the owner's
                    // user id or an empty string if it is missing.
                    unusedModel?.let { model ->
                        ReportDialog(model.content_type, model.good_id,
                                model.user_info?.userId ?: "").showIfAbsent(supportFragmentManager)
                    }
                }
            } else if (which == 1) {
                CommonDialog.Builder(this)
                        .setTitle2("下架")
                        .setConfirmText("确定")
                        .setConfirmBackgroundRes(R.drawable.shape_4b8ff1_radius_50)
                        .setCancelBackgroundRes(R.drawable.shape_4bc4c4c4_radius_50)
                        .setCancelText("取消")
                        .setConfirmTextColor(R.color.white)
                        .setCancelTextColor(R.color.white)
                        .setOnConfirmListener { _ ->
                            presenter.updateStatus(objectId, 2)

                        }
                        .setMessage("确定这件闲置物下架吗？")
                        .build()
                        .show()
            } else if (which == 2) {
                //删除
                CommonDialog.Builder(this)
                        .setTitle2("删除")
                        .setConfirmText("确定")
                        .setConfirmBackgroundRes(R.drawable.shape_4b8ff1_radius_50)
                        .setCancelBackgroundRes(R.drawable.shape_4bc4c4c4_radius_50)
                        .setCancelText("取消")
                        .setConfirmTextColor(R.color.white)
                        .setCancelTextColor(R.color.white)
                        .setOnConfirmListener { _ ->
                            presenter.delete(unusedModel?.good_id ?: 0)
                        }
                        .setMessage("删除将移除当前帖子的所有记录\n确定删除吗？")
                        .build()
                        .show()
            }
        }
    }

    private fun initRecyclerView() {
        // Runs again on every showDetail, so the adapter, header and scroll state are rebuilt from
        // the latest model.
        commentAdapter = CircleCommentAdapter(objectId, unusedModel?.user_info?.userId, unusedModel?.content_type)
        rv_activity_unused_detail.adapter = commentAdapter
        //设置layoutManager
        rv_activity_unused_detail.layoutManager = LinearLayoutManager(this)
        // These locals are captured by the listener below and reset to their start values on each
        // rebuild.
        var scrollDis = 0
        val titleH = dpToPx(64)
        var alphaRate = 1f
        // Drops the listener from an earlier rebuild so that two listeners do not both add dy to
        // their own totals.
        titleScrollListener?.let { rv_activity_unused_detail.removeOnScrollListener(it) }
        titleScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Summing dy tracks the list's total vertical offset.
                scrollDis += dy
                // The title fades out linearly over the first titleH pixels. For example, with
                // titleH = 200 and scrollDis = 50, the alpha is 150 / 200 = 0.75, and the scroll
                // title bar stays hidden.
                if (scrollDis <= titleH) {
                    alphaRate = (titleH - scrollDis) / titleH.toFloat()
                    tvTitle.alpha = alphaRate
                    fl_activity_circle_title_scroll.hide()
                } else if (alphaRate != 0f) {
                    alphaRate = 0f
                    tvTitle.alpha = 0f
                    fl_activity_circle_title_scroll.show()
                }
            }
        }
        rv_activity_unused_detail.addOnScrollListener(titleScrollListener!!)
        // Clears earlier headers so that a rebuild does not stack duplicates above the comments.
        commentAdapter.removeAllHeaderView()
        headerView = UnusedDetailHeaderView(this)
        unusedModel?.let {
            headerView?.setLostListBean(it)
        }
        commentAdapter.setHeaderView(headerView!!)
        val footerView = LayoutInflater.from(this).inflate(R.layout.layout_temp_footer, null)
        // The footer layout is added as a second header, so it sits between the item header and
        // the first comment.
        commentAdapter.addHeaderView(footerView)
    }

    override fun showLoadMoreEnd() {
        this.commentAdapter.loadMoreEnd()
    }

    /**
     * 开启加载更多
     *
     * @param loadMore
     */
    private fun enableLoadMore(loadMore: Boolean) {
        // Load-more is switched on only when the first page returned comments; an empty first page
        // leaves it off.
        if (!loadMore) {
            return
        }
        this.commentAdapter.setLoadMoreView(CustomLoadMoreView())
        this.commentAdapter.setEnableLoadMore(true)
        // Each load-more request goes back through loadMoreComments to the presenter.
        this.commentAdapter.setOnLoadMoreListener({ loadMoreComments() }, rv_activity_unused_detail)
    }

    override fun showDetail(unusedListModel: UnusedListModel) {
        this.unusedModel = unusedListModel
        initRecyclerView()
        // Uses an empty content type if the model has none. The first page comes back through
        // refreshComments.
        presenter.loadComments(unusedModel?.content_type ?: "",objectId)
        // Sets the header again after initRecyclerView, which already set it.
        headerView?.setLostListBean(unusedListModel)
        tv_activity_unused_detail_nickname.text = unusedListModel.user_info?.profile?.nickname ?: ""
        ImageLoader.getInstance().load(unusedListModel.user_info?.profile?.avatar)
            .circleCrop()
            .into(iv_activity_unused_detail_avatar)
        cdbtv_activity_unused_detail_tools.setData(unusedListModel)
    }

    override fun onDeleteSuccess() {
        // Passes the deleted model to other subscribers before this screen closes.
        EventBus.getDefault().post(BaseEvent("event_unused_delete", unusedModel))
        ToastUtils.show("删除成功！")
        finish()
    }

    override fun updateStatus(status: Int) {
        // Only the local status changes here; the toolbar is redrawn from the model, and the menu
        // reads the new status the next time it opens.
        unusedModel?.status = status
        unusedModel?.let {
            cdbtv_activity_unused_detail_tools.setData(it)
        }
    }

    override fun onPriceChanged(price: Int) {
        // The local price is changed, then the whole detail is fetched again, so the screen ends
        // up showing the server's values.
        unusedModel?.price = price
        presenter.getDetail(objectId)
        ToastUtils.show("修改成功")
    }

    override fun refreshComments(circleCommentsBean: CircleCommentsResultBean) {
        // Replaces the list instead of appending, so this callback is for the first page only.
        enableLoadMore(circleCommentsBean.list.isNullOrEmpty().not())
        commentAdapter.setNewData(circleCommentsBean.list)
    }

    override fun appendComments(circleCommentsBean: CircleCommentsResultBean) {
        commentAdapter.addData(circleCommentsBean.list)
        // Ends the load-more spinner so the adapter can ask for the next page.
        commentAdapter.loadMoreComplete()
    }

    /**
     * 加载更多评论
     */
    private fun loadMoreComments() {
        // Sends the same request as the first load; the presenter decides whether the answer goes
        // to refreshComments or appendComments.
        presenter.loadComments(unusedModel?.content_type ?: "",objectId)
    }

    override fun createPresenter(): UnusedDetailContract.Presenter = UnusedDetailPresenter(this)

    override fun onEvent(event: BaseEvent) {
        super.onEvent(event)
        when (event.eventType) {
            "event_lose_comment_state_success" -> {
                (event.any as? CircleCommentsBean)?.let { mCommentsBean ->
                    commentAdapter.addData(0, mCommentsBean)
                    // A new comment goes to position 0 of the list. The toolbar is redrawn from
                    // the model but its count is not changed here.
                    unusedModel?.let {
                        cdbtv_activity_unused_detail_tools.setData(it)
                    }
                }
            }
            "event_comment_state_delete" -> {
                (event.obj as? CircleCommentsBean)?.let { mCommentsBean ->
                    commentAdapter.removeByCommentId(mCommentsBean.comment_id)
                    unusedModel?.let {
                        // The count is lowered only when event.any is a Long equal to this item's
                        // good_id, and it never goes below zero. For example, a count of 0 becomes
                        // -1 and is reset to 0.
                        val companionId = event.any as? Long
                        if (companionId != null) {
                            if (companionId == it.good_id) {
                                it.comments_count -= 1
                                if (it.comments_count < 0) {
                                    it.comments_count = 0
                                }
                            }
                        }
                        cdbtv_activity_unused_detail_tools.setData(it)
                    }
                }
            }
        }
    }
}
