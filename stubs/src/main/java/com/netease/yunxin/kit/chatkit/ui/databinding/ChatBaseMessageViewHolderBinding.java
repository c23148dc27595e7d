/*
 * Stand-in for the NetEase chat UI kit's message row binding (yunxin chatkit), which can't be had
 * here: one chat row built in code (the stubs module has no resources): the sender's name, the
 * container a view holder fills, and the read status under one's own messages.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ChatBaseMessageViewHolderBinding {
    private final LinearLayout root;
    public final TextView tvName;
    public final FrameLayout messageContainer;
    public final TextView tvStatus;

    private ChatBaseMessageViewHolderBinding(LinearLayout root, TextView tvName,
            FrameLayout messageContainer, TextView tvStatus) {
        this.root = root;
        this.tvName = tvName;
        this.messageContainer = messageContainer;
        this.tvStatus = tvStatus;
    }

    public static ChatBaseMessageViewHolderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(8 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad * 2, pad, pad * 2, pad);
        TextView name = new TextView(inflater.getContext());
        name.setTextColor(Color.GRAY);
        name.setTextSize(12);
        FrameLayout container = new FrameLayout(inflater.getContext());
        TextView status = new TextView(inflater.getContext());
        status.setTextColor(Color.GRAY);
        status.setTextSize(11);
        root.addView(name);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(status);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (attach && parent != null) {
            parent.addView(root);
        }
        return new ChatBaseMessageViewHolderBinding(root, name, container, status);
    }

    public LinearLayout getRoot() {
        return root;
    }
}
