/*
 * Stand-in for the NetEase chat UI kit's IChatPopMenu (yunxin chatkit), which can't be had here:
 * the app's say on a message's long-press menu.
 */
package com.netease.yunxin.kit.chatkit.ui.view.popmenu;

import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import java.util.List;

public interface IChatPopMenu {
    /** The menu to show, given the kit's (a mutable list). */
    List<ChatPopMenuAction> customizePopMenu(List<ChatPopMenuAction> defaultPopMenuList, ChatMessageBean messageInfo);

    /** Whether the kit's own entries are offered to customizePopMenu (else it gets none). */
    boolean showDefaultPopMenu();
}
