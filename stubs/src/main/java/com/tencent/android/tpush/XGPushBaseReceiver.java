/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: the app's receiver of
 * the push service's broadcasts (see com.tencent.android.tpush.local.TpnsService), which hands
 * each to its callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the local push service's message and register broadcasts into onTextMessage and
 * onRegisterResult calls; it never calls the other callbacks.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER_RESULT";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
        } else if (ACTION_REGISTER.equals(intent.getAction())) {
            // Always passes error code 0, unlike TPNS, which passes the registration's real error
            // code.
            onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accessID);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
