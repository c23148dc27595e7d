/*
 * Shows a CustomPostAttachment as a chat bubble. addViewToMessageContainer inflates the post
 * layout into the base holder's message container and stores the result in mView, which bindData
 * later fills from the attachment. Title, content and image are shown only when non-empty and
 * hidden otherwise, while the label is always set. A throttled click navigates to the attachment's
 * urlSchema. If addViewToMessageContainer has not run, mView is null and bindData binds nothing
 * beyond the base class.
 */
package com.pritario.xiaoqi.im.custom

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatTextView
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder
import com.pritario.xiaoqi.R
import com.pritario.xiaoqi.utils.dpToPx
import com.pritario.xiaoqi.utils.hide
import com.pritario.xiaoqi.utils.setThrottledClickListener
import com.pritario.xiaoqi.utils.show
import com.pritario.xiaoqi.image.ImageLoader
import app.route.navigateByUri

@Keep
class CustomPostViewHolder(
    val parent: ChatBaseMessageViewHolderBinding,
    messageType: Int = 1002
) :
    NormalChatBaseMessageViewHolder(parent, messageType) {

    /**
     * Null until addViewToMessageContainer runs.
     */
    private var mView: View? = null

    override fun addViewToMessageContainer() {
        super.addViewToMessageContainer()
        // With attachToRoot true, inflate returns the container itself rather than the layout
        // root. So mView is messageContainer, and the lookups and click listener below act on the
        // whole container.
        mView = LayoutInflater.from(super.parent.context)
            .inflate(R.layout.view_custom_post, this.messageContainer, true)
    }

    override fun bindData(currentMessage: ChatMessageBean?, bean: ChatMessageBean?) {
        super.bindData(currentMessage, bean)
        this.currentMessage = currentMessage
        // If the attachment is not a CustomPostAttachment, binding stops here after the base
        // binding and the post views keep their previous state.
        val attachment = currentMessage?.messageData?.message?.attachment as? CustomPostAttachment ?: return

        mView?.let {
            // Set text contents
            if (!TextUtils.isEmpty(attachment.title)) {
                // Each field is either set and shown or hidden, so a reused holder never shows
                // text from an earlier message.
                it.findViewById<AppCompatTextView>(R.id.tv_im_post_title).text = attachment.title
                it.findViewById<View>(R.id.tv_im_post_title).show()
            } else {
                it.findViewById<View>(R.id.tv_im_post_title).hide()
            }

            if (!TextUtils.isEmpty(attachment.messageContent)) {
                it.findViewById<AppCompatTextView>(R.id.tv_im_post_content).text = attachment.messageContent
                it.findViewById<View>(R.id.tv_im_post_content).show()
            } else {
                it.findViewById<View>(R.id.tv_im_post_content).hide()
            }

            // This is set without an emptiness check, so a null label clears the text but leaves
            // the view visible.
            it.findViewById<AppCompatTextView>(R.id.tv_im_post_label).text = attachment.label

            // Load image
            if (!TextUtils.isEmpty(attachment.picUrl)) {
                it.findViewById<View>(R.id.iv_im_post_img).show()
                // The view is made visible before loading starts, and the transform gets 4 dp
                // converted to pixels.
                ImageLoader.getInstance()
                    .load(attachment.picUrl)
                    .transform(4.dpToPx())
                    .build()
                    .into(it.findViewById(R.id.iv_im_post_img))
            } else {
                it.findViewById<View>(R.id.iv_im_post_img).hide()
            }

            // click opens the attachment's url schema
            it.setThrottledClickListener {
                // 跳转
                if (!TextUtils.isEmpty(attachment.urlSchema)) {
                    // Uri.parse does not validate its input, so any non-empty urlSchema reaches
                    // navigateByUri, and an empty one makes the click do nothing.
                    val link = Uri.parse(attachment.urlSchema)
                    navigateByUri(link)
                }
            }
        }
    }

}
