/*
 * Stand-in for the Huawei push client's ActivityMgr (HMS), a push service that can't be had here:
 * starting it does nothing, as no Huawei push reaches this machine.
 */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) {
    }
}
