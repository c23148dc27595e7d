/*
 * Shows a paged list of users related to the current user, with the kind of list chosen by an
 * integer type passed in the fragment's arguments. initViews reads the type and builds the adapter
 * with it. It then asks the presenter for the first page, and asks again each time the list
 * scrolls to its load-more point. The presenter answers through the four view callbacks at the end
 * of the class, which append rows, replace rows, stop paging or set the empty view. Each row's
 * button calls the presenter's follow or unfollow and, on its callback, updates or removes that
 * row's item and redraws the whole list.
 */
package com.pritario.xiaoqi.personal

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.route.navigateByPathWithBundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.dialog.CommonDialog
import com.pritario.xiaoqi.main.bean.RelationBean
import com.pritario.xiaoqi.main.bean.RelationResultModel
import com.pritario.xiaoqi.personal.contract.RelationContract
import com.pritario.xiaoqi.personal.contract.RelationPresenter
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import contract.RelationView
import com.pritario.xiaoqi.image.ImageLoader
import kotlinx.android.synthetic.main.fragment_relation.*
import com.pritario.xiaoqi.utils.ToastUtils

class RelationFragment : BaseFragment<RelationContract.Presenter>(), RelationView {
    companion object {
        /**
         * The type is stored under the key "type". initViews reads it back with a default of 0, so
         * a fragment built without this factory behaves as type 0.
         */
        fun newInstance(type: Int) : RelationFragment{
            val fragment = RelationFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0

    /**
     * Assigned only in initViews. The view callbacks use it, so they must not run before
     * initViews, or the lateinit access throws.
     */
    private lateinit var mAdapter: RelationAdapter

    /**
     * Inner, so it can reach the fragment's presenter. It is given the same type value the
     * fragment reads in initViews.
     */
    inner class RelationAdapter(private val type: Int) : BaseQuickAdapter<RelationBean, BaseViewHolder>
    (R.layout.item_relation) {
        /**
         * Runs for every bind of a recycled row, so each click listener is set again here and
         * replaces the one from the row's previous item.
         */
        override fun convert(helper: BaseViewHolder, item: RelationBean) {
            val userInfo = item.user_info
            ImageLoader.getInstance()
                .load(userInfo.profile?.avatar)
                .circleCrop()
                .into(helper.getView(R.id.ivAvatar))
            val userContainer = helper.getView<View>(R.id.cl_relation_user_con)
            userContainer.setThrottledClickListener {
                val bundle = Bundle()
                bundle.putString("userId", userInfo.userId)
                navigateByPathWithBundle("/user/detail/activity", bundle)
            }
            val tvName = helper.getView<AppCompatTextView>(R.id.tvName)
            tvName.text = userInfo.profile?.nickname
            val tvTip = helper.getView<AppCompatTextView>(R.id.tvTip)
            // Type 1 shows the school name, or an empty string when base is null. Type 2 shows
            // publish_time followed by a visited-your-page phrase. Every other type shows
            // publish_time followed by a started-following phrase.
            tvTip.text = when(type) {
                1 -> (userInfo.base?.school_name ?: "")
                2 -> "${item.publish_time}访问了你的主页"
                else -> "${item.publish_time}开始关注你了"
            }

            val followView = helper.getView<AppCompatTextView>(R.id.tvButton)
            when(type) {
                0 -> {
                    show(followView)
                    // A status of 2 marks a mutual follow: the button is selected and offers
                    // unfollow. Any other status offers follow back.
                    followView.isSelected = item.status == 2

                    if (item.status == 2) {
                        followView.setThrottledClickListener {
                            presenter.unfollow(userInfo.userId) {
                                // The presenter hands back the new status. The item takes that
                                // status, and notifyDataSetChanged rebinds every row, so this
                                // button's label and listener switch to match it.
                                item.status = it
                                notifyDataSetChanged()
                            }
                        }
                        followView.text = "已互关"
                    } else {
                        followView.setThrottledClickListener {
                            presenter.follow(userInfo.userId) {
                                item.status = it
                                notifyDataSetChanged()
                                ToastUtils.showToast("关注成功")
                            }
                        }
                        followView.text = "回关"
                    }

                }

                // For type 1 the button is always selected. Both status branches open the same
                // confirmation dialog, and only the label differs.
                1 -> {
                    show(followView)
                    followView.isSelected = true
                    if (item.status == 2) {
                        followView.setThrottledClickListener {
                            CommonDialog.Builder(mContext)
                                .setTitle2("取消关注")
                                .setConfirmText("确定")
                                .setConfirmBackgroundRes(R.drawable.shape_button_gradient_feff4d_ffcb15)
                                .setCancelBackgroundRes(R.drawable.shape_button_stroke_feff4d_radiu_20)
                                .setCancelText("取消")
                                .setConfirmTextColor(R.color.white)
                                .setCancelTextColor(R.color.color_feff4d)
                                .setOnConfirmListener {
                                    presenter.unfollow(userInfo.userId, {
                                        // After a confirmed unfollow the row is dropped from the
                                        // adapter's data rather than updated, and the whole list
                                        // is redrawn.
                                        data.remove(item)
                                        notifyDataSetChanged()
                                    })
                                }
                                .setMessage("确定不再关注对方了吗？")
                                .build()
                                .show()
                        }
                        followView.text = "已互关"
                    } else {
                        followView.setThrottledClickListener {
                            CommonDialog.Builder(mContext)
                                .setTitle2("取消关注")
                                .setConfirmText("确定")
                                .setConfirmBackgroundRes(R.drawable.shape_button_gradient_feff4d_ffcb15)
                                .setCancelBackgroundRes(R.drawable.shape_button_stroke_feff4d_radiu_20)
                                .setCancelText("取消")
                                .setConfirmTextColor(R.color.white)
                                .setCancelTextColor(R.color.color_feff4d)
                                .setOnConfirmListener {
                                    presenter.unfollow(userInfo.userId, {
                                        data.remove(item)
                                        notifyDataSetChanged()
                                    })
                                }
                                .setMessage("确定不再关注对方了吗？")
                                .build()
                                .show()
                        }
                        followView.text = "已关注"
                    }
                }

                else -> hide(followView)
            }

            val ivRelationUserinfoGender = helper.getView<AppCompatImageView>(R.id.ivSexDes)
            // A null profile or a gender outside 0 to 2 leaves the icon hidden.
            hide(ivRelationUserinfoGender)
            // Gender 1 shows the male icon, gender 2 shows the female icon, and gender 0 keeps the
            // icon hidden.
            userInfo.profile?.let {
                when(it.gender) {
                    0 -> hide(ivRelationUserinfoGender)
                    1 -> {
                        show(ivRelationUserinfoGender)
                        ivRelationUserinfoGender.setImageResource(R.drawable.ic_male)
                    }
                    2 -> {
                        show(ivRelationUserinfoGender)
                        ivRelationUserinfoGender.setImageResource(R.drawable.ic_female)
                    }
                }

            }
        }
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // Falls back to 0 when there are no arguments or no "type" key.
        type = arguments?.getInt("type",0) ?: 0
        mAdapter = RelationAdapter(type)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(context)

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // The load-more request is the same call as the first load and carries no page or offset.
        // Which page comes back is decided by the presenter.
        mAdapter.setOnLoadMoreListener({
            presenter.loadRelationList(type)
        }, rv_content)
        presenter.loadRelationList(type)
    }

    override fun createPresenter(): RelationContract.Presenter  = RelationPresenter(this)

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.fragment_relation

    override fun showFollowing(relationResultModel: RelationResultModel) {
        // Appends the results after the existing rows. It then calls loadMoreComplete so the next
        // scroll to the end can fire the load-more listener again.
        mAdapter.addData(relationResultModel.results)
        mAdapter.loadMoreComplete()
    }

    override fun showFollowers(relationResultModel: RelationResultModel) {
        // Replaces all rows with the results and does not call loadMoreComplete.
        mAdapter.setNewData(relationResultModel.results)

    }

    override fun showLoading() {
        // Calls loadMoreEnd, which marks paging as finished, so the load-more listener stops
        // firing.
        mAdapter.loadMoreEnd()
    }

    override fun hideLoading() {
        // The layout set here is what the adapter displays while it holds no rows.
        mAdapter.setEmptyView(R.layout.layout_notdata)
    }

}
