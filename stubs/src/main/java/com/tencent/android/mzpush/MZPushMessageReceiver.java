package com.tencent.android.mzpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * Stand-in for the cloud push SDK's Meizu channel receiver
 * (com.tencent.android.mzpush.MZPushMessageReceiver), an SDK that no reachable registry serves.
 * Only the Meizu push service sends its broadcasts, so nothing reaches these callbacks here.
 */
public class MZPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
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
