/*
 * Stand-in for the NetEase IM SDK's Observer (nimlib), which can't be had here: told of one kind
 * of change by the in-memory IM.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
