package com.huawei.hms.push;

/**
 * Stand-in for the HMS push SDK's data message (com.huawei.hms.push.RemoteMessage), an SDK that no
 * reachable registry serves.
 */
public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
