/*
 * Runs as a started service that cannot be bound. While it runs, each configuration change
 * broadcast asks the current FspEngineImpl instance to start screen sharing if ready. The receiver
 * is registered on each start command and unregistered in onDestroy.
 */
package com.bravodex.fsp;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.bravodex.fsp.internal.FspEngineImpl;

@TargetApi(21)
public class FspEngineService extends Service {

    public BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FspEngineImpl.getCurrentInstance().startScreenShareIfReady();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        this.registerReceiver(configReceiver, intentFilter);

        // Removes any foreground state and its notification, leaving the service running in the
        // background.
        stopForeground(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        this.unregisterReceiver(configReceiver);
        stopForeground(false);
        super.onDestroy();
    }
}
