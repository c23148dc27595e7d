/*
 * Stand-in for the Huawei push client's RemoteMessage (HMS push), a push service that can't be had
 * here: a pushed message's data.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
