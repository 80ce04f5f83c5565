package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK's registration status
 * (com.meizu.cloud.pushsdk.platform.message.RegisterStatus), an SDK that no reachable registry
 * serves.
 */
public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
