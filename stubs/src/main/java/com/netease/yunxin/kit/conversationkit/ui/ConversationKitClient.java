/*
 * Stand-in for the NetEase conversation UI kit's ConversationKitClient (yunxin conversationkit),
 * which can't be had here: holds the app's conversation list settings.
 */
package com.netease.yunxin.kit.conversationkit.ui;

public final class ConversationKitClient {
    private static volatile ConversationUIConfig config;

    private ConversationKitClient() {
    }

    public static void setConversationUIConfig(ConversationUIConfig conversationUIConfig) {
        config = conversationUIConfig;
    }

    /** The app's settings; null when it set none. */
    public static ConversationUIConfig getConversationUIConfig() {
        return config;
    }
}
