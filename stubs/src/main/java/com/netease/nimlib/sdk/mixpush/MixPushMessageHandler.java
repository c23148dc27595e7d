/*
 * Stand-in for the NetEase IM SDK's mix-push handler (nimlib), which can't be had here: the app's
 * say on a vendor push notification of an IM message.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;
import java.util.Map;

public interface MixPushMessageHandler {
    /** A tapped notification with its payload; true when the app handled it. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    /** Asked to clear the IM notifications of a push type; true when the app did. */
    boolean cleanMixPushNotifications(int pushType);
}
