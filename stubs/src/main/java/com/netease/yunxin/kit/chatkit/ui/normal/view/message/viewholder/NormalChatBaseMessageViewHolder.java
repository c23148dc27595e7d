/*
 * Stand-in for the NetEase chat UI kit's message view holder (yunxin chatkit), which can't be had
 * here: binds the sender's name, one's own messages to the right with their read status (when
 * MessageProperties.showP2pMessageStatus), and fills the message container once, through
 * addViewToMessageContainer, before the first bind. Text messages show as text; a custom type's
 * holder (ChatKitClient.addCustomViewHolder) adds its own view.
 */
package com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.nimlib.local.ImStore;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

public class NormalChatBaseMessageViewHolder extends RecyclerView.ViewHolder {
    /** The row's own view group: its context inflates a holder's view. */
    protected ViewGroup parent;
    protected FrameLayout messageContainer;
    protected ChatMessageBean currentMessage;
    protected final ChatBaseMessageViewHolderBinding baseViewBinding;
    private final int type;
    private boolean filled;
    private TextView text;

    public NormalChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding.getRoot());
        baseViewBinding = binding;
        parent = binding.getRoot();
        messageContainer = binding.messageContainer;
        type = viewType;
    }

    /** Fills the message container; the kit's own holder shows the message text. */
    public void addViewToMessageContainer() {
        if (type == 0) {
            text = new TextView(parent.getContext());
            text.setTextColor(Color.BLACK);
            text.setTextSize(15);
            int pad = Math.round(8 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(Color.rgb(0xE8, 0xF4, 0xFF));
            bubble.setCornerRadius(pad);
            text.setBackground(bubble);
            messageContainer.addView(text);
        }
    }

    public void bindData(ChatMessageBean currentMessage, ChatMessageBean lastMessage) {
        if (!filled) {
            filled = true;
            addViewToMessageContainer();
        }
        this.currentMessage = currentMessage;
        IMMessage message = currentMessage.getMessageData().getMessage();
        boolean own = message.getFromAccount().equals(ImStore.get().getAccount());
        int side = own ? Gravity.END : Gravity.START;
        baseViewBinding.tvName.setText(message.getFromNick());
        baseViewBinding.tvName.setGravity(side);
        ((LinearLayout.LayoutParams) messageContainer.getLayoutParams()).gravity = side;
        baseViewBinding.tvStatus.setGravity(side);
        ChatUIConfig config = ChatKitClient.getChatUIConfig();
        boolean showStatus = config == null || config.messageProperties == null
                || config.messageProperties.showP2pMessageStatus;
        baseViewBinding.tvStatus.setVisibility(own && showStatus ? View.VISIBLE : View.GONE);
        baseViewBinding.tvStatus.setText(ImStore.get().isRead(message) ? "已读" : "未读");
        if (text != null) {
            text.setText(message.getContent());
        }
    }
}
