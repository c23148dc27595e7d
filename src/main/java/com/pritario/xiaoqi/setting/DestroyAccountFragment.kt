/*
 * Pre-deletion information page shown by DestroyAccountActivity. It fills the avatar, nickname and
 * ID from the logged-in account, then sets a styled warning text built with SpanUtils.
 */
package com.pritario.xiaoqi.setting

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.base.BaseFragment
import com.pritario.xiaoqi.base.BasePresenter
import com.pritario.xiaoqi.login.LoginManager
import com.pritario.xiaoqi.utils.SpanUtils
import com.pritario.xiaoqi.image.ImageLoader

class DestroyAccountFragment : BaseFragment<BasePresenter<*>>() {
    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.fragment_destroy_account
    override fun initView(view: View, savedInstanceState: Bundle?) {

        // If getAccount returns null, the avatar, nickname and ID views keep their layout
        // defaults, while the description below is still set.
        LoginManager.Instance().getAccount()?.let {
            ImageLoader.getInstance().load(it.avatar).circle().into(view.findViewById<AppCompatImageView>(R.id.iv_fragment_destroy_avatar))
            view.findViewById<AppCompatTextView>(R.id.tv_fragment_destroy_nickname).text = it.nickName
            // For example, a userId of 123 is shown as "小柒ID：123".
            view.findViewById<AppCompatTextView>(R.id.tv_fragment_destroy_id).text = String.format("小柒ID：%s",it.userId)
        }

        // The text has three appended segments: an intro, a checklist of things to settle first,
        // and a reminder about the 15-day buffer period. setBold is chained right after the
        // checklist segment, and create() produces the value assigned to the view.
        view.findViewById<AppCompatTextView>(R.id.tv_fragment_destroy_desc).text = SpanUtils()
            .append("在注销账号之后，您的个人信息将被永久删除并且无法恢复，这意味着您之前在平台上的所有聊天记录、互动记录、动态记录以及粉丝关注都将被永久删除，且无法再查看、恢复。\n" +
                    "提交注销账号申请前，请您确保您已经完全解决了以下问题：\n").append("· 在校园失物板块中是否有正在进行的失物动态？如果有，请确保您已经处理好失物的状态后再提交注销申请。\n" +
                    "· 在闲置市场的橱窗中是否还有展示的物品？如果有，请您下架橱窗中的物品后再提交注销申请。\n" +
                    "· 在校园跑腿订单板块中是否有正在服务或正在交易的订单？如果有，请耐心等待订单完成或交易结束，然后再提交注销申请。\n" +
                    "· 钱包中是否还有可提现的资产未提现？如果有，请确保您已经成功提现这些资产，并将提现金额完全到账后再提交注销申请，因您个人操作导致的财产损失，本平台将不负任何责任。\n").setBold()
            .append("温馨提示：提交注销账号后有15天的缓冲期，期间您可以随时中断注销申请，激活账号。\n请您明晰：一旦申请被批准，您的账号将会被永久删除，且无法恢复。感谢您的理解与合作！")
            .create()
    }

}
