/*
 * Schedules a one-shot wakeup alarm each time the service is started. The alarm delivers a
 * broadcast to AlarmReceiver; stopping the service cancels any alarm still pending.
 */
package com.quaralia.app.project.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class LongRunningService extends Service
{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // This rebuilds the same request code, component and flags used when scheduling, so
        // AlarmManager matches it to the pending alarm and cancel removes it.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        manager.cancel(pi);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes on the boot-relative clock. That
        // clock keeps counting during sleep and is unaffected by wall-clock changes.
        long triggerAtTime = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        Intent i = new Intent(this, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        // The alarm wakes the device when it fires. Because the PendingIntent is the same each
        // time, a new start replaces the previous alarm instead of adding another.
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);

        return super.onStartCommand(intent, flags, startId);
    }

}
