/*
 * Adapts Android broadcast delivery to one callback: onReceive passes each received context and
 * intent to the ReceiverCallback in listener, and drops the broadcast when listener is null.
 */
package com.quaralia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FrmBroadcastReceiver extends BroadcastReceiver {


    public ReceiverCallback listener;

    public interface ReceiverCallback {
        void onBroadcastReceived(Context ctx, Intent intent);
    }

    public FrmBroadcastReceiver() {
    }

    public FrmBroadcastReceiver(ReceiverCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived(context, intent);
        }
    }

}
