/*
 * Inflates a member header into this ConstraintLayout, and setData fills it from an
 * InterestMemberResultBean. The header shows the member count and the first entry of leader_list
 * as the owner, with avatar, nickname, school name and gender icon. Clicking the avatar opens the
 * owner's user page.
 */
package com.pritario.xiaoqi.interest.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.interest.bean.InterestMemberResultBean
import com.pritario.xiaoqi.utils.ViewUtils
import com.pritario.xiaoqi.image.ImageLoader
import router.Router

/**
 * 兴趣成员头部：展示成员数量及群主信息
 */
class InterestMemberHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val layout: Int
        get() = R.layout.item_interest_member_header

    init {
        // Attaching to this view makes the layout's views its children, which setData looks up by
        // id.
        LayoutInflater.from(context).inflate(layout, this, true)
    }

    fun setData(interestMemberResultBean:InterestMemberResultBean){

        // The count is placed into "%s人", so 12 shows as "12人".
        findViewById<AppCompatTextView>(R.id.tv_interest_member_nums)
            .text = "%s人".format(interestMemberResultBean.member_count)

        // Null when leader_list is empty; the image load, texts and user id below then all receive
        // null.
        val ownerBean = interestMemberResultBean.leader_list.getOrNull(0)

        ImageLoader.get().load(ownerBean?.user_info?.avatar).circleCrop()
            .into(findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_avatar))

        findViewById<AppCompatTextView>(R.id.tv_interest_member_owner_nickname)
            .text = ownerBean?.user_info?.nickName

        findViewById<AppCompatTextView>(R.id.tv_interest_member_owner_time)
            .text = ownerBean?.user_info?.base?.school_name
        // Without a profile the gender icon keeps its current visibility; values other than 0, 1
        // and 2 also leave it unchanged.
        ownerBean?.user_info?.profile?.apply {
            // 0 表示未设置性别，不显示性别图标
            when(gender){
                0->{ViewUtils.hide(findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_gender))}
                1->{ ViewUtils.show(findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_gender))
                    findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_gender).setImageResource(R.drawable.ic_gender_big_male)}
                2->{ ViewUtils.show(findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_gender))
                    findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_gender).setImageResource(R.drawable.ic_gender_big_female)}
            }
        }
        ViewUtils.onClick(findViewById<AppCompatImageView>(R.id.iv_interest_member_owner_avatar)
        ){
            val bundle = Bundle().apply {
                // Read on click from the owner captured when setData ran.
                putString("userId",ownerBean?.user_info?.userId)
            }
            Router.navigate("/user/detail/activity", bundle)
        }
    }






}
