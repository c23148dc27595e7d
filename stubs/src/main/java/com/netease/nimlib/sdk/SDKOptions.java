/*
 * Stand-in for the NetEase IM SDK's SDKOptions (nimlib), which can't be had here: only the app key
 * the app sets.
 */
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
