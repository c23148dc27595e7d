/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: the push service on
 * this machine. It gives the device a token, keeps the accounts bound to it, and delivers a
 * pass-through message to the app's XGPushBaseReceiver as a broadcast, as the push service does.
 * deliver(...) stands for the push server sending one: whatever plays the server (a test) calls it.
 */
package com.tencent.android.tpush.local;

import android.content.Context;
import android.content.Intent;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class TpnsService {
    private static String token;
    private static final List<String> ACCOUNTS = new ArrayList<>();

    private TpnsService() {
    }

    /** Gives the device its token (the same one on each call) and tells the app's receiver. */
    public static synchronized String register(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_REGISTER)
                .setPackage(context.getPackageName()).putExtra("token", token));
        return token;
    }

    public static synchronized void bind(List<XGPushManager.AccountInfo> accounts) {
        ACCOUNTS.clear();
        for (XGPushManager.AccountInfo account : accounts) {
            ACCOUNTS.add(account.accountName);
        }
    }

    /** The accounts bound to this device. */
    public static synchronized List<String> accounts() {
        return new ArrayList<>(ACCOUNTS);
    }

    /** Delivers a pass-through message to the app on this device; false when it isn't registered. */
    public static synchronized boolean deliver(Context context, String title, String content) {
        if (token == null) {
            return false;
        }
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("title", title).putExtra("content", content));
        return true;
    }
}
