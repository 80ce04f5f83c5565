package com.tencent.android.mzpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * Stand-in for the cloud push SDK's Meizu channel receiver
 * (com.tencent.android.mzpush.MZPushMessageReceiver), an SDK that no reachable registry serves.
 * The Meizu push service's broadcast (played by stubs.push.VendorPush) carries the message's
 * content and kind: "arrived" reaches onNotifyMessageArrived, anything else onMessage.
 */
public class MZPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("arrived".equals(intent.getStringExtra("kind"))) {
            onNotifyMessageArrived(context, intent.getStringExtra("content"));
        } else {
            onMessage(context, intent.getStringExtra("content"));
        }
    }

    public void onMessage(Context context, String message) {
    }

    public void onNotifyMessageArrived(Context context, String message) {
    }

    public void onRegister(Context context, String pushId) {
    }

    public void onRegisterStatus(Context context, RegisterStatus status) {
    }
}
