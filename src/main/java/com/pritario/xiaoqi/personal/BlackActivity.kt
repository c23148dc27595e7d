/*
 * Shows the user's block list as a paged RecyclerView and lets each entry be unblocked after a
 * confirmation dialog. The activity is the BlackListView for a BlackPresenter: initWidgets builds
 * the adapter and asks for the first page, the presenter calls back showBlackList to replace the
 * rows or showBlackListUpdate to append another page, and scrolling to the end repeats the same
 * loadBlackList call. All of these callbacks use the one adapter field, so it must be created in
 * initWidgets before any presenter callback arrives.
 */
package com.pritario.xiaoqi.personal

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.main.bean.RelationBean
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.pritario.xiaoqi.personal.contract.BlackContract
import com.pritario.xiaoqi.personal.contract.BlackPresenter
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import contract.BlackListView
import com.pritario.xiaoqi.image.ImageLoader

@Route(path = "/black/activity")
class BlackActivity : BaseActivity<BlackContract.Presenter>(), BlackListView {

    /**
     * Assigned in initWidgets; every view callback below dereferences it, so a callback arriving
     * before initWidgets would throw UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BlackAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun createPresenter(): BlackContract.Presenter {
        return BlackPresenter(this)
    }

    /**
     * Puts the load-more footer into its end state, after which the adapter stops asking for more
     * pages.
     */
    override fun showLoading() {
        mAdapter.loadMoreEnd()
    }

    /**
     * The empty layout is registered here and is only visible while the adapter holds no rows.
     */
    override fun hideLoading() {
        mAdapter.setEmptyView(R.layout.empty_layout)
    }

    override fun showBlackList(blackResultModel: RelationResultModel?) {
        mAdapter.setNewData(blackResultModel?.results)
    }

    /**
     * A null model or null results appends nothing, but loadMoreComplete still resets the footer
     * so a later scroll can request again.
     */
    override fun showBlackListUpdate(blackResultModel: RelationResultModel?) {
        mAdapter.addData(blackResultModel?.results.orEmpty())
        mAdapter.loadMoreComplete()
    }

    override fun initWidgets(bundle: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "黑名单"

        mAdapter = BlackAdapter()
        findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // The first load and every load-more make the same presenter call; the RecyclerView is
        // passed so the adapter can watch its scrolling.
        mAdapter.setOnLoadMoreListener({
            presenter.loadBlackList()
        }, findViewById<RecyclerView>(R.id.rv_content))


        presenter.loadBlackList()
    }


    inner class BlackAdapter : BaseQuickAdapter<RelationBean, BaseViewHolder>(R.layout.item_black) {
        override fun convert(helper: BaseViewHolder, item: RelationBean) {
            //图片
            val userInfoBean = item.user_info
            ImageLoader.getInstance().load(userInfoBean.profile?.avatar).options().into(helper.getView(R.id.ivIcon))
            //昵称
            helper.getView<AppCompatTextView>(R.id.tvName).text = userInfoBean.profile?.nickname

            val tvRemove = helper.getView<AppCompatTextView>(R.id.tvRemove)
            // Nothing changes when the button is tapped; unblocking only starts from the dialog's
            // confirm button.
            tvRemove.setThrottledClickListener {
                //移出黑名单
                CommonDialog.Builder(this@BlackActivity)
                        .setTitle2("移出黑名单")
                        .setConfirmText("确定")
                        .setConfirmBackgroundRes(R.drawable.shape_confirm6_bg)
                        .setCancelBackgroundRes(R.drawable.shape_cancel6_bg)
                        .setCancelText("取消")
                        .setConfirmTextColor(R.color.white)
                        .setCancelTextColor(R.color.color_333333)
                        .setOnConfirmListener {
                            presenter.unblockUser(item.uid)
                            // The row is dropped locally right after the request is issued, using
                            // the holder's position at confirm time rather than at bind time,
                            // since earlier removals shift positions.
                            mAdapter.remove(helper.bindingAdapterPosition)
                        }
                        .setMessage(
                                SpanUtils()
                                        .append("确定将").append(userInfoBean.nickName)
                                        .setForegroundColor(
                                                ContextCompat.getColor(
                                                        GlobalContext.appContext, R.color.color_333333
                                                )
                                        )
                                        .append("移出黑名单吗？")
                                        .create()
                        )
                        .build().show()
            }
        }
    }
}
