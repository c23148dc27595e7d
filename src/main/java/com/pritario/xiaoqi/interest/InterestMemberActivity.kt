/*
 * Shows a paged list of a circle's members for the circle id and user id passed in the intent.
 * initView sets up the RecyclerView adapter and asks the presenter for the first page, and every
 * load-more request repeats that same presenter call. The presenter reports back through
 * showMembers, showEmpty and showNoMore, which feed the adapter. Each row shows avatar, nickname,
 * school and gender, and offers a removal flow: a confirm dialog, then the presenter call, then an
 * EventBus broadcast and removal of the row from the list.
 */
package com.pritario.xiaoqi.interest

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.interest.bean.InterestMemberBean
import com.pritario.xiaoqi.interest.bean.InterestMemberResultBean
import com.pritario.xiaoqi.interest.contract.InterestManagerContract
import com.pritario.xiaoqi.interest.contract.InterestManagerPresenter
import com.pritario.xiaoqi.interest.widget.InterestMemberHeader
import com.pritario.xiaoqi.login.LoginManager
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.umeng.socialize.utils.DeviceConfigInternal
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.activity_interest_member.*
import org.greenrobot.eventbus.EventBus
import router.Router
import views.InterestManagerView

class InterestMemberActivity : BaseActivity<InterestManagerContract.Presenter>(),
    InterestManagerView {
    /**
     * Id of the circle whose members are listed and removed; defaults to 0 when the intent has no
     * circle_id.
     */
    private var circleId: Long = 0L
    /**
     * Compared with the logged-in user's id to decide whether remove buttons appear; empty when
     * the intent has no user_id.
     */
    private var userId: String = ""
    private lateinit var mAdapter: InterestMemberAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_interest_member
    }


    override fun initView(bundle: Bundle?) {
        circleId = intent.getLongExtra("circle_id", 0L)
        userId = intent.getStringExtra("user_id") ?: ""
        tvTitle.text = "圈内成员"
        mAdapter = InterestMemberAdapter()
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(DeviceConfigInternal.context)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Load-more passes the same circleId as the first request, so the presenter alone decides
        // which page comes next.
        mAdapter.setOnLoadMoreListener({
            presenter.loadMembers(circleId)
        }, rv_content)
        presenter.loadMembers(circleId)
    }

    /**
     * Appends one page of results and ends the current load-more; a header built from the whole
     * result is added on each call whose leader_list is non-empty.
     */
    override fun showMembers(it: InterestMemberResultBean) {
        if (it.leader_list.isNotEmpty()) {
            val header = InterestMemberHeader(this)
            header.setData(it)
            mAdapter.addHeaderView(header)
        }
        mAdapter.addData(it.results)
        mAdapter.loadMoreComplete()
    }


    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.item_interest_empty)
    }

    /**
     * Marks paging finished so the adapter stops firing the load-more listener.
     */
    override fun showNoMore() {
        mAdapter.loadMoreEnd()
    }

    override fun createPresenter(): InterestManagerContract.Presenter {
        return InterestManagerPresenter(this)
    }

    inner class InterestMemberAdapter :
        BaseQuickAdapter<InterestMemberBean, BaseViewHolder>(R.layout.item_interest_member) {
        /**
         * Fields are read through safe calls, so a null item, user_info or base gives null text
         * and a null image source instead of an exception.
         */
        override fun convert(helper: BaseViewHolder, item: InterestMemberBean?) {
            ImageLoader.getInstance().load(item?.user_info?.avatar)
                .build().into(helper.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_member_avatar))
            helper.itemView.findViewById<AppCompatTextView>(R.id.tv_interest_member_nickname).text =
                item?.user_info?.nickName
            helper.itemView.findViewById<AppCompatTextView>(R.id.tv_interest_member_time).text =
                item?.user_info?.base?.school_name
            item?.user_info?.profile?.apply {
                val ivGender =
                    helper.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_member_gender)
                // Only 0, 1 and 2 are handled; any other gender value leaves the view's visibility
                // and image as they were.
                when (gender) {
                    0 -> ViewUtils.gone(ivGender)
                    1 -> {
                        ViewUtils.visible(ivGender)
                        ivGender.setImageResource(R.drawable.ic_gender_big_male)
                    }
                    2 -> {
                        ViewUtils.visible(ivGender)
                        ivGender.setImageResource(R.drawable.ic_gender_big_female)
                    }
                }
            }
            val tvMove =
                helper.itemView.findViewById<AppCompatTextView>(R.id.tv_interest_member_remove)
            // The remove button is only shown when the current user matches the passed user_id
            ViewUtils.setVisible(tvMove, LoginManager.Instance.getInstance().getUserId() == userId)
            ViewUtils.onClick(tvMove) { v ->
                CommonDialog.Builder(this@InterestMemberActivity)
                    .setTitle("移出成员")
                    .setConfirmText("确定")
                    .setConfirmBackground(R.drawable.bg_interest_dialog_move_out_confirm)
                    .setCancelBackground(R.drawable.bg_tv_dialog_button)
                    .setCancelText("取消")
                    .setCancelTextColor(R.color.color_common_dialog_cancel)
                    .setConfirmTextColor(R.color.color_alive_orange)
                    .setOnConfirmListener {
                        // A null user_id is sent as an empty string. The callback runs only after
                        // the presenter finishes the removal. It first posts the removed item
                        // under event_remove_interest_member so other screens can react. It then
                        // removes the item from the adapter's data and redraws the whole list.
                        presenter.removeMember(circleId, item?.user_id ?: "") {
                            EventBus.getDefault()
                                .post(BaseEvent("event_remove_interest_member", item))
                            data.remove(item)
                            notifyDataSetChanged()
                        }
                    }
                    .setContent(
                        SpanUtils()
                            .append("确定要将")
                            .append(item?.user_info?.nickName ?: "")
                            .setForegroundColor(ContextCompat.getColor(this@InterestMemberActivity, R.color.color_alive_orange))
                            .append("移出此圈吗？")
                            .create()
                    )
                    .build().show()
            }
            // Tapping the avatar opens the user detail route, passing the member's user_id under
            // the key userId.
            ViewUtils.onClick(helper.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_member_avatar)) {
                val bundle = Bundle()
                bundle.putString("userId", item?.user_id)
                Router.navigate("/user/detail/activity", bundle)
            }
        }
    }
}
