/*
 * Stand-in for the NetEase UI kits' LoginCallback (yunxin corekit), which can't be had here: the
 * outcome of an IM login or logout, told on the main thread.
 */
package com.netease.yunxin.kit.corekit.im.login;

public interface LoginCallback<T> {
    void onSuccess(T data);

    void onError(int code, String errorMsg);
}
