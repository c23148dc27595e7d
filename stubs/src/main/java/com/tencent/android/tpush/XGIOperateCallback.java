/*
 * Stand-in for Tencent push (TPNS), a push service that can't be had here: the outcome of a call
 * to the push service.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
