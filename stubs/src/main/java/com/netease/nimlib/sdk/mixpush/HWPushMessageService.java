/*
 * Stand-in for the NetEase IM SDK's Huawei push service (nimlib), which can't be had here: the
 * Huawei messaging service the IM's vendor push runs through.
 */
package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.push.HmsMessageService;

public class HWPushMessageService extends HmsMessageService {
}
