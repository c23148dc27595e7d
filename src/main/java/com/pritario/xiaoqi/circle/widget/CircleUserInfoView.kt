/*
 * Renders a post author's header row: avatar, nickname, time, gender icon, follow button and an
 * optional visibility label. bind fills everything in one pass and looks each view up by id on
 * every call. The rangeType argument picks the label's text and icon, and the label is visible
 * only when the bean marks the viewer as the author. Tapping the avatar opens the user detail
 * screen with the bean's userId.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.login.bean.AccountBean
import com.pritario.xiaoqi.utils.GlobalContext
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.setVisible
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.image.ImageLoader
import app.route.navigateByPathWithBundle

class CircleUserInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // With a non-null root and no attach flag, the layout is attached to this view directly.
        LayoutInflater.from(context).inflate(R.layout.layout_circle_userinfo, this)
        setPadding(0, dpToPx(10), 0, dpToPx(10))
    }


    fun bind(bean: AccountBean?, time: String?, rangeType: Int = 0) {
        findViewById<CircleFollowView>(R.id.cfv_circle_userinfo_feed_follow).setData(bean)
        ImageLoader.getInstance()
            .load(bean?.profile?.avatar)
            .asCircle()
            .into(findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_avatar))

        // The lambda captures the bean passed to this call; with a null bean the bundle carries a
        // null userId.
        findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_avatar).setThrottledClickListener {
            val userBundle = Bundle().apply {
                putString("userId",bean?.userId)
            }
            navigateByPathWithBundle("/user/detail/activity", userBundle )
        }

        // A value outside 0 to 3 matches no branch, so the label keeps whatever a previous bind
        // set.
        when (rangeType) {
            0 -> {
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).hide()
            }

            1 -> {
                // The == true check passes false when the bean or its flag is null.
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setVisible(bean?.isMyself == true)
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).text = "好友可见"
                val drawable =
                    ContextCompat.getDrawable(GlobalContext.appContext, R.drawable.ic_share_frd)
                // Bounds must be set here because setCompoundDrawables uses the drawable's
                // existing bounds; the icon becomes a 12 dp square.
                drawable?.setBounds(0, 0, dpToPx(12), dpToPx(12))
                // Places the icon on the absolute left, whereas case 2 uses the relative variant,
                // which places it at the start and so swaps sides in right-to-left layouts.
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setCompoundDrawables(drawable, null, null, null)
            }

            2 -> {
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setVisible(bean?.isMyself == true)
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).text = "主页可见"
                val drawable =
                    ContextCompat.getDrawable(GlobalContext.appContext, R.drawable.ic_share_own)
                drawable?.setBounds(0, 0, dpToPx(12), dpToPx(12))
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setCompoundDrawablesRelative(
                    drawable,
                    null,
                    null,
                    null
                )
            }

            3 -> {
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setVisible(bean?.isMyself == true)
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).text = "自己可见"
                val drawable =
                    ContextCompat.getDrawable(GlobalContext.appContext, R.drawable.ic_tag_private)
                drawable?.setBounds(0, 0, dpToPx(12), dpToPx(12))
                findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_range).setCompoundDrawables(drawable, null, null, null)
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_nickname).text = bean?.profile?.nickname
        findViewById<AppCompatTextView>(R.id.tv_circle_userinfo_time).text = time
        // A null gender, or any value other than 0, 1 or 2, leaves the icon's visibility and image
        // as the previous bind left them.
        when (bean?.profile?.gender) {
            0 -> {
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_gender).hide()
            }
            1 -> {
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_gender).show()
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_gender).setImageResource(R.drawable.ic_icon_male)
            }
            2 -> {
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_gender).show()
                findViewById<AppCompatImageView>(R.id.iv_circle_userinfo_gender).setImageResource(R.drawable.ic_icon_female)
            }
        }
    }
}
