/*
 * Extends the NIM SDK's Huawei push service and overrides five of its callbacks only to log each
 * event with ALog under one fixed tag. None of the overrides calls super, so the parent class's
 * handling of these events does not run.
 */
package com.pritario.xiaoqi.im.push;

import com.huawei.hms.push.RemoteMessage;
import com.netease.yunxin.kit.alog.ALog;

public class HWPushMessageService extends com.netease.nimlib.sdk.mixpush.HWPushMessageService {
    @Override
    public void onMessageSent(String msgId) {
        ALog.i("HWPushMessageService", " onMessageSent");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ALog.i("HWPushMessageService", " onMessageReceived");
    }

    @Override
    public void onDeletedMessages() {
        ALog.i("HWPushMessageService", " onDeletedMessages");
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // The message id goes into the text, and the exception is passed separately so that ALog
        // can record it.
        ALog.e("HWPushMessageService", " onSendError, " + msgId, exception);
    }

    @Override
    public void onNewToken(String token) {
        ALog.i("HWPushMessageService", " onNewToken, token=" + token);
    }
}
