/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: registers the device
 * with the push service on this machine (com.tencent.android.tpush.local.TpnsService) and binds
 * accounts to it.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.android.tpush.local.TpnsService;
import java.util.List;

public final class XGPushManager {
    private XGPushManager() {
    }

    public enum AccountType {
        UNKNOWN(0);

        public final int value;

        AccountType(int value) {
            this.value = value;
        }
    }

    public static final class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    /** Registers the device; the callback and the app's receiver get its token. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = TpnsService.register(context);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
    }

    /** Binds the accounts to this device, in place of those bound before. */
    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        TpnsService.bind(accounts);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null, 0));
    }
}
