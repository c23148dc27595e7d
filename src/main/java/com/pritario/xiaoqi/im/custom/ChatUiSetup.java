/*
 * Builds and installs the chat kit's UI settings for the chat page and for the conversation list.
 * initChatUi sets message display flags and trims the "more" input panel and the message
 * long-press menu by their action strings. It also pairs a custom attachment class with a view
 * holder under one type number. initConversationUi hides the title bar icons, sets the title and
 * its color, and installs click handlers and a layout hook that do nothing. Each method hands its
 * finished config to the kit's static client.
 */
package com.pritario.xiaoqi.im.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.netease.yunxin.kit.chatkit.ui.ChatKitClient;
import com.netease.yunxin.kit.chatkit.ui.ChatUIConfig;
import com.netease.yunxin.kit.chatkit.ui.IChatInputMenu;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.MessageProperties;
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.ChatPopMenuAction;
import com.netease.yunxin.kit.chatkit.ui.view.popmenu.IChatPopMenu;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import com.netease.yunxin.kit.conversationkit.ui.ConversationKitClient;
import com.netease.yunxin.kit.conversationkit.ui.ConversationUIConfig;
import com.netease.yunxin.kit.conversationkit.ui.IConversationViewLayout;
import com.netease.yunxin.kit.conversationkit.ui.ItemClickListener;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.conversationkit.ui.page.ConversationBaseFragment;

import java.util.List;
import com.pritario.xiaoqi.R;

/**
 * IM UI 配置类
 */
public class ChatUiSetup {
    /**
     * 初始化会话界面
     *
     * @param context 上下文
     */
    public static void initChatUi(Context context) {
        ChatUIConfig config = new ChatUIConfig();
        MessageProperties messageProperties = new MessageProperties();
        config.messageProperties = messageProperties;
        // 是否显示标题栏右侧icon
        messageProperties.showTitleBarRightIcon = false;
        // 是否显示点对点消息已读未读状态
        messageProperties.showP2pMessageStatus = false;
        // 自定义输入工具栏
        config.chatInputMenu = new IChatInputMenu() {
            @Override
            public List<ActionItem> customizeInputMore(List<ActionItem> defaultMoreActionList) {
                //过滤掉不需要的输入区域加号按钮popupwindow列表项
                if (defaultMoreActionList != null) {
                    // The loop walks backwards so that a removal does not shift the indices still
                    // to be checked. For example, with [A, LOCATION, FILE], index 2 removes FILE,
                    // index 1 removes LOCATION and index 0 keeps A. A forward loop would skip the
                    // item that follows each removal.
                    for (int index = defaultMoreActionList.size() - 1; index >= 0; index--) {
                        if (TextUtils.equals(defaultMoreActionList.get(index).getAction(), "ACTION_TYPE_LOCATION")
                                || TextUtils.equals(defaultMoreActionList.get(index).getAction(), "ACTION_TYPE_VIDEO_CALL")
                                || TextUtils.equals(defaultMoreActionList.get(index).getAction(), "ACTION_TYPE_FILE")) {
                            // The kit's list is changed in place and the same list is returned; a
                            // null list comes back as null.
                            defaultMoreActionList.remove(index);
                        }
                    }
                }
                return defaultMoreActionList;
            }

            @Override
            public List<ActionItem> customizeInputBar(List<ActionItem> defaultInputBarActionList) {
                return defaultInputBarActionList;
            }

            //自定义输入区域各种功能项如点击「多点」按钮弹出的附件选择列表项、点击「＋」按钮弹出的附件选择列表项、表情列表项
            @Override
            public boolean onInputClick(Context context, View view, String action) {
                // Built-in input actions fall through to the interface's default handling.
                return IChatInputMenu.super.onInputClick(context, view, action);
            }

            //如果要扩展自定义的附件，需要在此处返回true
            @Override
            public boolean onCustomInputClick(Context context, View view, String action) {
                // Every custom input action is reported as handled by returning true, although
                // nothing is done with it here.
                return true;
            }
        };
        //自定义消息长按菜单
        config.chatPopMenu = new IChatPopMenu() {
            @NonNull
            @Override
            public List<ChatPopMenuAction> customizePopMenu(List<ChatPopMenuAction> defaultPopMenuList, ChatMessageBean messageInfo) {
                //过滤掉不需要的消息长按菜单
                if (defaultPopMenuList != null) {
                    // This uses the same backward removal as the input menu, dropping the pin,
                    // transmit and recall entries. messageInfo is never read, so every message
                    // gets the same filter.
                    for (int index = defaultPopMenuList.size() - 1; index >= 0; index--) {
                        if (TextUtils.equals(defaultPopMenuList.get(index).getAction(), "POP_ACTION_PIN")
                                || TextUtils.equals(defaultPopMenuList.get(index).getAction(), "POP_ACTION_TRANSMIT")
                                || TextUtils.equals(defaultPopMenuList.get(index).getAction(), "POP_ACTION_RECALL")) {
                            defaultPopMenuList.remove(index);
                        }
                    }
                }
                return defaultPopMenuList;
            }

            @Override
            public boolean showDefaultPopMenu() {
                // Returning true keeps the kit's default long-press menu enabled; customizePopMenu
                // above decides which of its entries remain.
                return true;
            }
        };
        // The config is installed only after all of its fields have been set; the custom
        // attachment below is registered on the client separately.
        ChatKitClient.setChatUIConfig(config);


        //动态名片
        ChatKitClient.addCustomAttach(1002, CustomPostAttachment.class);
        // The attachment class and the view holder are registered under the same type number,
        // which is what pairs messages of that type with this holder; the two numbers must stay
        // equal.
        ChatKitClient.addCustomViewHolder(1002, CustomPostViewHolder.class);
    }

    /**
     * 初始化会话列表界面
     *
     * @param context 上下文
     */
    public static void initConversationUi(Context context) {
        ConversationUIConfig config = new ConversationUIConfig();
        //是否显示TitleBar左侧按钮
        config.showTitleBarLeftIcon = false;
        //是否显示TitleBar右侧按钮
        config.showTitleBarRight2Icon = false;
        config.showTitleBarRightIcon = false;
        //TitleBar标题
        config.titleBarTitle = "所有消息";
        //TitleBar标题颜色
        config.titleBarTitleColor = ContextCompat.getColor(context, R.color.color_100_333333);
        //会话列表，条目点击监听
        config.itemClickListener = new ItemClickListener() {
            @Override
            public boolean onClick(Context context, ConversationBean conversationBean, int position) {
                // All four handlers return false without acting on the conversation or position
                // they receive.
                return false;
            }

            @Override
            public boolean onLongClick(Context context, ConversationBean conversationBean, int position) {
                return false;
            }

            @Override
            public boolean onAvatarClick(Context context, ConversationBean conversationBean, int position) {
                return false;
            }

            @Override
            public boolean onAvatarLongClick(Context context, ConversationBean conversationBean, int position) {
                return false;
            }
        };
        //自定义布局设置
        config.customLayout = new IConversationViewLayout() {
            // The empty body leaves the conversation fragment's layout as the kit builds it.
            @Override
            public void customizeConversationLayout(ConversationBaseFragment fragment) {
            }
        };

        ConversationKitClient.setConversationUIConfig(config);
    }
}
