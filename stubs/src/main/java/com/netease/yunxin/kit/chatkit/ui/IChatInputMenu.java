/*
 * Stand-in for the NetEase chat UI kit's IChatInputMenu (yunxin chatkit), which can't be had here:
 * the app's say on the chat page's input bar and its "more" panel.
 */
package com.netease.yunxin.kit.chatkit.ui;

import android.content.Context;
import android.view.View;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import java.util.List;

public interface IChatInputMenu {
    /** The "more" panel's actions, given the kit's (a mutable list). */
    List<ActionItem> customizeInputMore(List<ActionItem> defaultMoreActionList);

    /** The input bar's actions, given the kit's (a mutable list). */
    List<ActionItem> customizeInputBar(List<ActionItem> defaultInputBarActionList);

    /** An input bar action was tapped; true when the app handled it. */
    default boolean onInputClick(Context context, View view, String action) {
        return false;
    }

    /** A "more" action was tapped; true when the app handled it. */
    default boolean onCustomInputClick(Context context, View view, String action) {
        return false;
    }
}
