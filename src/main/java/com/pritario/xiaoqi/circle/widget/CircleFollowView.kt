/*
 * Shows a follow prompt for one account and, when tapped, asks the server to follow or unfollow
 * it. setData stores the account and shows the view only for another user's non-anonymous account
 * whose relation_status is 0; a null account clears the stored value but leaves visibility
 * unchanged. A tap reads relation_status: 0 sends a follow request, anything else sends an
 * unfollow request, and both deliver results on the main thread through RxSchedulers.io2mainFlow.
 * On success the stored account's relation_status is updated and an event_follow_state_change
 * BaseEvent carrying the account is posted on the default EventBus.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseEvent
import com.pritario.xiaoqi.circle.CircleApi
import com.pritario.xiaoqi.circle.bean.FollowBean
import com.pritario.xiaoqi.http.ApiException
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setVisible
import org.greenrobot.eventbus.EventBus
import com.pritario.xiaoqi.http.ApiConfig
import com.pritario.xiaoqi.http.ApiObserver
import com.pritario.xiaoqi.http.HttpManager
import com.pritario.xiaoqi.http.RxSchedulers
import com.pritario.xiaoqi.utils.ToastUtils

open class CircleFollowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Account last passed to setData; read on every tap and updated in place when a request
     * succeeds, so holders of the same object see the new relation_status.
     */
    private var account: AccountBean? = null

    private var followCallback: (() -> Unit)? = null

    init {
        // The layout comes from getLayout, which subclasses can override; it is inflated during
        // construction.
        LayoutInflater.from(context).inflate(getLayout(), this, true)
        // Starts hidden until setData decides the account qualifies.
        this.hide()

        // 关注功能
        this.setOnClickListener { onFollowClick(it) }
    }

    open fun getLayout(): Int {
        return R.layout.dynamic_list_header
    }

    /**
     * 用户点击了关注按钮
     */
    private fun onFollowClick(it: View) {
        // A relation_status of 0 is treated as not followed, so the tap follows; toggleFollow
        // takes true for unfollow, hence the inverted argument.
        val isFollow = account?.relation_status == 0
        if (isFollow) {
            toggleFollow(false)
        } else {
            toggleFollow(true)
        }
    }

    /**
     * 关注取消关注功能
     * @param isFollow true 取消关注，false 关注
     */
    private fun toggleFollow(isFollow: Boolean) {
        // Without an account there is no user id to send, so the tap does nothing.
        val account = account ?: return
        if (isFollow) {
            HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
                .unfollowUser(mapOf("to_user_id" to account.userId))
                .compose(RxSchedulers.io2mainFlow())
                .subscribe(object : ApiObserver<FollowBean>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show("取消关注失败")
                    }

                    override fun onSuccess(data: FollowBean?) {
                        // Uses the server's status if present, else keeps the existing one, else
                        // 0.
                        this@CircleFollowView.account?.relation_status = data?.status ?: this@CircleFollowView.account?.relation_status ?: 0
                        EventBus.getDefault().post(BaseEvent("event_follow_state_change", this@CircleFollowView.account))
                    }
                })
        } else {
            HttpManager.create(CircleApi::class.java, ApiConfig.getBaseUrl())
                .followUser(mapOf("to_user_id" to (this.account?.userId ?: "")))
                .compose(RxSchedulers.io2mainFlow())
                .subscribe(object : ApiObserver<FollowBean>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        ToastUtils.show("关注失败")
                    }

                    override fun onSuccess(data: FollowBean?) {
                        // Hides after following, consistent with setData, which shows the view
                        // only while relation_status is 0.
                        this@CircleFollowView.hide()
                        this@CircleFollowView.account?.relation_status = data?.status ?: this@CircleFollowView.account?.relation_status ?: 0
                        ToastUtils.show("关注成功")
                        EventBus.getDefault().post(BaseEvent("event_follow_state_change", this@CircleFollowView.account))
                    }
                })
        }
    }


    fun setData(account: AccountBean?) {
        this.account = account

        account?.let {
            // Own and anonymous accounts never show the prompt, nor do accounts already in a
            // non-zero relation.
            setVisible(!it.isMyself &&
                    it.relation_status == 0 &&
                    !it.isAnonymous)
        }
    }

    fun setFollowCallback(followCallback: (() -> Unit)?) {
        this.followCallback = followCallback
    }

}
