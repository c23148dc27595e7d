/*
 * An image button that shares a bound CircleBean through ShareHelper. setShareData stores the bean
 * along with two flags. A click only proceeds when both flags are true and a bean is present. It
 * then builds the share parameters: a title containing the poster's nickname, share_url as the
 * mini-program URL, the post content, and an image. Sharing requires the view's context to be a
 * FragmentActivity.
 */
package com.pritario.xiaoqi.circle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.circle.bean.CircleBean
import com.pritario.xiaoqi.share.share.ShareListener
import com.umeng.socialize.media.UMImage
import share.ShareHelper

class CircleShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Passing null to setShareData leaves the previous bean in place, so once set it cannot be
     * cleared this way.
     */
    private var shareBean: CircleBean? = null
    private var shareEnabled: Boolean = true
    private var clickEnabled: Boolean = true

    init {
        setupClickListener()
    }

    private fun setupClickListener() {
        setOnClickListener { v: View ->
            if (!shareEnabled || !clickEnabled) return@setOnClickListener
            shareBean?.let { item ->
                share(item)
            }
        }
    }

    private fun share(bean: CircleBean) {
        // If the view was inflated with a non-activity context such as a wrapper, the click
        // silently does nothing.
        val activity = context as? FragmentActivity ?: return
        // The first attachment is used as the share image, else the default picture.
        val firstUrl = bean.content_detail?.attachments?.getOrNull(0)?.data?.url
        // An empty URL counts the same as a missing one and falls back to the drawable.
        val image = if (!firstUrl.isNullOrEmpty()) {
            UMImage(activity, firstUrl)
        } else {
            UMImage(activity, R.drawable.icon_def_avatar)
        }
        // A null nickName is formatted by %s as the literal text null.
        val title = String.format("@%s 在青禾社区上发布的内容！", bean.user_info?.nickName)
        val url = bean.share_url
        val content = bean.content

        ShareHelper.share(
            activity = activity,
            params = ShareHelper.ShareParams(
                title = title,
                wxappUrl = url,
                content = content,
                image = image
            ),
            listener = ShareCallback()
        )
    }

    fun setShareData(
        data: CircleBean?,
        canShare: Boolean = true,
        canClick: Boolean = true
    ) {
        // Both flags are overwritten on every call, so passing the defaults re-enables clicking.
        shareEnabled = canShare
        clickEnabled = canClick
        if (data != null) {
            shareBean = data
        }
    }

    fun setShareCallBack(callback: CircleBaseView?) {
    }

    /**
     * It adds no overrides, so the share result is handled entirely by ShareListener's own
     * behavior.
     */
    class ShareCallback : ShareListener()
}
