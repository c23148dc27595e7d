package com.pritario.xiaoqi.circle

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.circle.bean.MessageCenterBean
import com.pritario.xiaoqi.circle.bean.MessageCenterResultBean
import com.pritario.xiaoqi.circle.contract.MessageCenterContract
import com.pritario.xiaoqi.circle.contract.MessageCenterPresenter
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.widget.CustomLoadMoreView
import com.pritario.xiaoqi.image.ImageLoader
import view.MessageCenterView
import app.route.navigateByPathWithBundle
import com.pritario.xiaoqi.utils.ToastUtils

class MessageCenterFragment : BaseFragment<MessageCenterContract.Presenter>(), MessageCenterView {
    private lateinit var mAdapter: MessageCenterAdapter
    private var messageType: String = ""
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // With no arguments the type is an empty string, and it is passed to the presenter as is.
        messageType = arguments?.getString("type") ?: ""
        mAdapter = MessageCenterAdapter(messageType)
        val rvContent = requireView().findViewById<RecyclerView>(R.id.rv_content)
        rvContent.adapter = mAdapter
        rvContent.layoutManager = LinearLayoutManager(context)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setEnableLoadMore(true)
        // Load-more asks the presenter with the same type. The presenter decides which page comes
        // next.
        mAdapter.setOnLoadMoreListener(
            {
                presenter.loadMessages(messageType)
            }, rvContent
        )
        presenter.loadMessages(messageType)
    }

    override fun appendMessages(messageCenterResultModel: MessageCenterResultBean) {
        // Appends to the list. onRefreshLoaded replaces it instead.
        mAdapter.addData(messageCenterResultModel.results)
        mAdapter.loadMoreComplete()
    }

    override fun showMessages(messageCenterResultModel: MessageCenterResultBean) {
        mAdapter.setNewData(messageCenterResultModel.results)
    }

    override fun showNoMore() {
        mAdapter.loadMoreEnd()
    }

    override fun showEmpty() {
        mAdapter.setEmptyView(R.layout.view_list_empty_message_center)
    }


    /**
     * Rows are recycled, so every branch below must set the visibility of each view it touches.
     * Otherwise a row would keep the state of an earlier item.
     */
    inner class MessageCenterAdapter(private val messageType: String) :
        BaseQuickAdapter<MessageCenterBean, BaseViewHolder>(R.layout.list_item_message_center) {
        override fun convert(holder: BaseViewHolder, item: MessageCenterBean) {
            val messageCenterUserBean = item.actor
            ImageLoader.getInstance()
                .load(messageCenterUserBean.profile?.avatar)
                .circleCrop()
                .into(holder.getView(R.id.avatar_iv))

            val mineHasReply = holder.getView<AppCompatTextView>(R.id.nickname_tv)
            val alreadyReply = holder.getView<View>(R.id.icon_reply_check)
            mineHasReply.text = messageCenterUserBean.profile?.nickname
            // The check icon is shown only when the actor is the current user.
            alreadyReply.setVisible(messageCenterUserBean.isMyself)

            val messageTypeTv = holder.getView<AppCompatTextView>(R.id.message_type_tv)
            messageTypeTv.text = item.action_content
            holder.getView<AppCompatTextView>(R.id.tv_publish_time).text =
                item.publish_time
            // The reply text is shown only when it is non-empty. Otherwise the view is hidden so
            // no earlier text remains.
            if (!TextUtils.isEmpty(item.notify_data.actual.text)) {
                holder.getView<View>(R.id.content_reply_tab).show()
                holder.getView<AppCompatTextView>(R.id.content_reply_tab).text =
                    item.notify_data.actual.text
            } else {
                hide(holder.getView<View>(R.id.content_reply_tab))
            }
            val contentPicUrl =
                item.notify_data.reference.content_detail?.attachments?.firstOrNull()?.data?.url ?: ""
            // The first attachment image wins over the quoted text. When neither exists, both
            // source views are hidden.
            if (!TextUtils.isEmpty(contentPicUrl)) {
                hide(holder.getView<View>(R.id.source_comment_tv))
                holder.getView<View>(R.id.source_comment_iv).show()
                item.notify_data.reference.content_detail?.attachments?.firstOrNull()?.data?.url?.let {
                    ImageLoader.getInstance()
                        .load(it)
                        .transform(4.dpToPx())
                        .centerCrop()
                        .into(holder.getView(R.id.source_comment_iv))
                }
            } else if (!TextUtils.isEmpty(item.notify_data.reference.text)) {
                hide(holder.getView<View>(R.id.source_comment_iv))
                holder.getView<TextView>(R.id.source_comment_tv).show()
                holder.getView<TextView>(R.id.source_comment_tv).text =
                    item.notify_data.reference.text
            } else {
                hide(holder.getView<View>(R.id.source_comment_tv))
                hide(holder.getView<AppCompatImageView>(R.id.source_comment_iv))
            }
            holder.getView<View>(R.id.avatar_iv).setThrottledClickListener {
                val bundle = Bundle()
                bundle.putString("userId", messageCenterUserBean.userId)
                navigateByPathWithBundle("/user/detail/activity", bundle)
            }

            holder.itemView.setThrottledClickListener {
                // Deleted content shows a toast and opens nothing.
                if (item.notify_data.reference.is_del) {
                    ToastUtils.show(
                        "该帖子内容已被删除"
                    )
                    return@setThrottledClickListener
                }
                // Each content type opens its own detail page with the same Long object_id. Any
                // other type does nothing on click.
                if ("tweet" == item.master_scene_content_type) {
                    val bundle = Bundle()
                    bundle.putLong("object_id", item.master_scene_object_id)
                    navigateByPathWithBundle(
                        "/circle/detail/activity",
                        bundle
                    )
                } else if ("lose" == item.master_scene_content_type) {
                    val bundle = Bundle()
                    bundle.putLong("object_id", item.master_scene_object_id)
                    navigateByPathWithBundle(
                        "/lose/detail/activity",
                        bundle
                    )
                } else if ("market" == item.master_scene_content_type) {
                    val bundle = Bundle()
                    bundle.putLong("object_id", item.master_scene_object_id)
                    navigateByPathWithBundle(
                        "/unused/detail/activity",
                        bundle
                    )
                }
            }
        }
    }


    companion object {
        /**
         * The type is stored in arguments so that initViews can read it, and a recreated fragment
         * keeps it.
         */
        fun newInstance(type: String): MessageCenterFragment {
            val fragment = MessageCenterFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_message_center
    }

    override fun createPresenter(): MessageCenterContract.Presenter {
        return MessageCenterPresenter(this)
    }
}
