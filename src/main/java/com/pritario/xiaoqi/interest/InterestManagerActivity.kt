/*
 * Shows a management screen for one interest circle, built from the InterestDetailBean passed in
 * the launching intent under "interest_detail". The screen shows the circle's picture, caption,
 * age, description, member count and at most five member avatars in a horizontal list. Taps open
 * the member list or the notice screen, or ask the presenter for a qualification;
 * onQualificationCreated then shows a dialog whose callback opens the edition-area screen. Removal
 * events lower the shared memberCount and drop the matching avatar from memberAdapter, so initView
 * must have set interestDetail, memberCount and memberAdapter before clicks or events arrive.
 */
package com.pritario.xiaoqi.interest

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseActivity
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.interest.bean.CreateQualificationBean
import com.pritario.xiaoqi.interest.bean.InterestDetailBean
import com.pritario.xiaoqi.interest.bean.InterestMemberBean
import com.pritario.xiaoqi.interest.bean.InterestPlateBeans
import com.pritario.xiaoqi.interest.bean.Member
import com.pritario.xiaoqi.interest.contract.InterestEditionAreaContract
import com.pritario.xiaoqi.interest.contract.InterestEditionAreaPresenter
import com.pritario.xiaoqi.utils.DensityUtils
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.widget.itemdecoration.SimpleItemDecoration
import com.pritario.xiaoqi.image.ImageLoader
import views.InterestEditionAreaView

/**
 * Registers the activity with ARouter under this path.
 */
@Route(path = "/interest/manager/activity")
class InterestManagerActivity : BaseActivity<InterestEditionAreaContract.Presenter>(),
    InterestEditionAreaView {
    override fun getLayoutId(): Int {
        return R.layout.activity_interest_manager
    }

    /**
     * Set once in initView and reused as the extra handed to the notice and edition-area screens.
     */
    private var interestDetail: InterestDetailBean? = null
    private var memberAdapter: InterestMemberAdapter? = null
    /**
     * Counts all members, not only the five or fewer shown, and is kept apart from the adapter's
     * list so removal events can lower it on its own.
     */
    private var memberCount = 0

    override fun initView(bundle: Bundle?) {
        // The cast is to a non-null type, so a missing or differently typed extra throws here; the
        // later ?. calls only guard null fields inside the bean.
        interestDetail = intent.getSerializableExtra("interest_detail") as InterestDetailBean
        ImageLoader.getInstance().load(interestDetail?.circle_info?.picture_url).radius(DensityUtils.dp(4))
            .centerCrop()
            .into(findViewById<AppCompatImageView>(R.id.iv_interest_manager_avatar))
        findViewById<AppCompatTextView>(R.id.tv_interest_manager_name).text =
            interestDetail?.circle_info?.caption
        findViewById<AppCompatTextView>(R.id.tv_interest_manager_time).text =
            interestDetail?.created_days
        findViewById<AppCompatTextView>(R.id.tv_interest_manager_desc).text =
            interestDetail?.circle_info?.description
        // A missing circle_info or member_count shows as 0 members.
        memberCount = interestDetail?.circle_info?.member_count ?: 0
        findViewById<AppCompatTextView>(R.id.tv_interest_member_num).text =
            String.format("查看%s名成员", memberCount)
        memberAdapter = InterestMemberAdapter()
        findViewById<RecyclerView>(R.id.rv_interest_member).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_interest_member).adapter = memberAdapter
        findViewById<RecyclerView>(R.id.rv_interest_member).addItemDecoration(
            SimpleItemDecoration(
                0,
                0,
                DensityUtils.dp(32)
            )
        )
        // Show at most five member avatars
        if ((interestDetail?.members?.size ?: 0) > 5) {
            // With 8 members, subList(0, 5) passes positions 0 to 4, so only those five can later
            // be found and removed by the event handler.
            memberAdapter?.setNewData(interestDetail?.members?.subList(0, 5))
        } else {
            memberAdapter?.setNewData(interestDetail?.members)
        }
        ViewUtils.click(findViewById<AppCompatTextView>(R.id.tv_interest_member_num)) {
            val intent = Intent(this@InterestManagerActivity, InterestMemberActivity::class.java)
            // The member screen gets only the two ids, not the whole detail bean.
            intent.putExtra("circle_id", interestDetail?.circle_info?.circle_id)
            intent.putExtra("user_id", interestDetail?.circle_info?.user_id)
            startActivity(intent)
        }
        ViewUtils.click(findViewById<AppCompatTextView>(R.id.tv_interest_member_gonggao_setting)) {
            val intent = Intent(this@InterestManagerActivity, InterestNoticeActivity::class.java)
            intent.putExtra("interest_detail", interestDetail)
            startActivity(intent)
        }
        ViewUtils.click(findViewById<AppCompatTextView>(R.id.tv_interest_member_manager_setting)) {
            // Falls back to circle id 0L when circle_info or its circle_id is missing.
            presenter.loadQualification(interestDetail?.circle_info?.circle_id ?: 0L)
        }
    }

    override fun createPresenter(): InterestEditionAreaContract.Presenter {
        return InterestEditionAreaPresenter(this)
    }

    /**
     * Left empty: this screen shows no plates.
     */
    override fun onPlatesLoaded(t: InterestPlateBeans) {

    }

    override fun onQualificationCreated(t: CreateQualificationBean) {
        // The dialog's callback opens the edition-area screen with the same detail bean this
        // screen received.
        CreateEditionAreaQualificationDialog.newInstance(t) {
            val intent =
                Intent(this@InterestManagerActivity, InterestEditionAreaActivity::class.java)
            intent.putExtra("interest_detail", interestDetail)
            startActivity(intent)
        }.showIfAbsent(supportFragmentManager)
    }

    override fun onEvent(event: BaseEvent) {
        // Base handling runs before the removal case below.
        super.onEvent(event)
        when (event.eventType) {
            "event_remove_interest_member" -> {
                val evt = (event.obj as? InterestMemberBean) ?: return
                // From 3 the label becomes 2; a removal event at 0 gives -1, which the clamp
                // restores to 0, so the label never shows a negative count.
                memberCount--
                if (memberCount < 0) {
                    memberCount = 0
                }
                findViewById<AppCompatTextView>(R.id.tv_interest_member_num).text =
                    String.format("查看%s名成员", memberCount)
                memberAdapter?.run {
                    // Scans the adapter's current list for the first member with the removed
                    // user_id and yields its position, or -1. For example, a match at the third
                    // avatar yields 2.
                    val index: Int = data.let {
                        var i = 0
                        var found = -1
                        for (member in it) {
                            if (evt.user_id == member.user_id) {
                                found = i
                                break
                            }
                            i++
                        }
                        found
                    }
                    // The removed member may not be among the displayed ones
                    if (index >= 0) {
                        // Only removes the row when the member was among the displayed avatars;
                        // the count above was lowered either way.
                        remove(index)
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Binds each Member into the item_image layout as a circle-cropped avatar with the nickname
     * beneath it.
     */
    inner class InterestMemberAdapter :
        BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_image) {
        /**
         * A null item passes a null avatar to the loader and sets a null nickname text.
         */
        override fun convert(helper: BaseViewHolder, item: Member?) {
            ImageLoader.getInstance().load(item?.avatar).circleCrop()
                .into(helper.itemView.findViewById<AppCompatImageView>(R.id.iv_interest_manager_member_avatar))
            helper.itemView.findViewById<AppCompatTextView>(R.id.tv_interest_manager_member_name).text =
                item?.nickname
        }

    }
}
