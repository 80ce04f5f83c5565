/*
 * Runs as a started, unbound service whose only job is to stay in the foreground with a location
 * notification. onCreate builds the notification and promotes the service, and onDestroy removes
 * it. onBind returns null, so clients cannot bind to it.
 */
package com.quaralia.core.util.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quaralia.core.R;

import app.core.context.AppContext;

/**
 * 定位服务使用的前台服务
 *
 */

public class ForegroundService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground needs the built notification and an id, 10001 here. buildNotification
        // creates the channel before building, so on Android O and later the channel exists when
        // the notification is posted.
        startForeground(10001, buildNotification());
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification that startForeground showed.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public final Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String CHANNEL_ONE_ID = "location_notification_channel_id_01";
        // Notification channels exist only from Android O, so earlier versions skip channel
        // creation and the builder ignores CHANNEL_ONE_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_NAME = "持续获取定位信息通道";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("持续获取定位信息");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("定位服务")
                .setContentText(AppContext.getInstance().getString(R.string.app_name) + " 正在使用定位服务。");

        return notificationCompatBuilder.build();
    }

}
