package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the MiPush SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver), an SDK
 * that no reachable registry serves. The MiPush service's broadcast (played by
 * stubs.push.VendorPush) carries the message's content and kind: "arrived" and "clicked" reach
 * the notification callbacks, anything else is a pass-through message.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(intent.getStringExtra("content"));
        String kind = String.valueOf(intent.getStringExtra("kind"));
        if (kind.equals("arrived")) {
            onNotificationMessageArrived(context, message);
        } else if (kind.equals("clicked")) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
