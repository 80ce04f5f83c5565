/*
 * Runs a started service that shows a floating toast with call info while the phone is not idle,
 * and can keep an ongoing notification posted. The static helpers put extras ("info",
 * "phoneState", "foreground", "showNotification", "stopService") on an intent and start the
 * service. onStartCommand reads them, calls startForeground when the command came through
 * startForegroundService, and updates the shared fields phoneState and phoneInfo. A 500 ms RxJava
 * timer, created by the first command, reads those fields on the main thread to show or dismiss
 * FloatToast. Stopping is itself a start command, so the running instance leaves foreground and
 * calls stopSelf.
 */
package com.quaralia.app.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.toast.FloatToast;
import app.core.util.AppUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PhoneService extends Service {
    /**
     * Last call state delivered by a command. The timer shows the toast for any value other than
     * CALL_STATE_IDLE, so both ringing and off-hook keep it up.
     */
    public int phoneState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Text for the toast, taken from the "info" extra only while phoneState is ringing and
     * otherwise empty. The timer passes it only when no toast is showing, so a change made while a
     * toast is up does not reach that toast.
     */
    public String phoneInfo = "";
    /**
     * Null until the first command creates the timer, and disposed in onDestroy.
     */
    public Disposable timerSubscription;

    public NotificationManager notificationManager;
    /**
     * Random int that serves both as the notification id and, as text, as the channel id.
     */
    public Integer notificationId;
    public Notification notification;

    /**
     * 开始
     *
     * @param context
     * @param info
     * @param phoneState
     */
    public static void startWithPhoneState(Context context, String info, int phoneState) {
        // On O and later the "foreground" extra tells onStartCommand to call startForeground,
        // which a startForegroundService start requires. Any exception from starting, such as a
        // refused background start, is printed and swallowed.
        try {
            Intent serviceIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("info", info);
                serviceIntent.putExtra("phoneState", phoneState);
                serviceIntent.putExtra("foreground", true);

                context.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("info", info);
                serviceIntent.putExtra("phoneState", phoneState);

                context.getApplicationContext().startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始
     *
     * @param context
     * @param isShow
     */
    public static void startShowNotification(Context context, boolean isShow) {
        try {
            Intent serviceIntent;
            // The foreground start is used only when isShow is true, because with isShow false
            // onStartCommand posts no notification. With isShow false, every API level uses
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isShow) {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("showNotification", isShow);

                context.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("showNotification", isShow);

                context.getApplicationContext().startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止
     *
     * @param context
     */
    public static void stopPhoneService(Context context) {
        // On O and later the stop request also goes through startForegroundService, so
        // onStartCommand calls startForeground for a "stopService" intent before it leaves
        // foreground and stops.
        try {
            Intent serviceIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("stopService", true);

                context.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                serviceIntent = new Intent(context.getApplicationContext(), PhoneService.class);
                serviceIntent.putExtra("stopService", true);

                context.getApplicationContext().startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建常驻通知
     */
    public void createNotification() {
        // Each call draws a new id, and the channel id is that number as text, so -42 gives
        // channel "-42". On O and later every call therefore registers a new channel.
        notificationId = new Random().nextInt();
        String channelId = notificationId + "";

        String tip = getString(R.string.coming_call_title) + " " + "正在驻守运行";
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "NotificationFromPhoneService", NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(PhoneService.this, channelId);
        builder.setPriority(0);
        builder.setSmallIcon(ResManager.getMipmapInt("ic_launcher"));
        Intent resultIntent = AppUtils.getLaunchIntent(this);
        // Tapping the notification opens the app's launch intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(getString(com.tencent.jg.R.string.app_name));
        builder.setContentText(tip);
        builder.setTicker(tip);
        builder.setAutoCancel(false);
        // Dismissing re-sends this service an intent with no extras. In onStartCommand that intent
        // resets phoneState to CALL_STATE_IDLE, so the next tick hides the toast.
        builder.setDeleteIntent(PendingIntent.getService(this, 0, new Intent(this, PhoneService.class), PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentIntent(resultPendingIntent);

        notification = builder.build();
        // Marks the notification as ongoing and not removable by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (notificationManager != null) {
            notificationManager = null;
        }

        if (notificationId != null) {
            notificationId = null;
        }

        if (notification != null) {
            notification = null;
        }

        // The timer is disposed before the toast is dismissed, so no later tick can show it again.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }

        if (FloatToast.isShowing()) {
            FloatToast.dismiss(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        //是否停止服务
        if (intent != null) {
            // A command sent with startForegroundService must be followed by startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (intent.getBooleanExtra("foreground", false) || intent.getBooleanExtra("stopService", false))) {
                // Reuses an existing notification and id, so repeated foreground commands keep one
                // notification instead of creating a channel each time.
                if (notification == null) {
                    createNotification();
                }
                startForeground(notificationId, notification);
            }
            if (intent.getBooleanExtra("stopService", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Passing true also removes the foreground notification.
                    stopForeground(true);
                } else {
                    // Below O the notification was posted with notify rather than startForeground,
                    // so cancelAll is what removes it.
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                }
                // Returns before the show and phone-state steps, so a stop command leaves no
                // notification posted.
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }

            //是否显示常驻通知
            if (intent.getBooleanExtra("showNotification", false)) {
                createNotification();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(notificationId, notification);
                } else {
                    notificationManager.notify(notificationId, notification);
                }
            }

            // A missing extra defaults to idle. A showNotification-only command therefore also
            // clears phoneState and hides the toast on the next tick.
            phoneState = intent.getIntExtra("phoneState", TelephonyManager.CALL_STATE_IDLE);
        }

        // A null intent keeps the previous phoneState but empties phoneInfo. A ringing command
        // with info "x" gives "x"; an off-hook command gives "".
        phoneInfo = phoneState == TelephonyManager.CALL_STATE_RINGING ? (intent != null ? intent.getStringExtra("info") : "") : "";
        // Created once per service instance. Later commands only change phoneState and phoneInfo,
        // which the callback reads each time it runs.
        if (timerSubscription == null) {
            // The first tick fires immediately (delay 0) and then every 500 ms. Ticks are observed
            // on the main thread, where FloatToast is called.
            timerSubscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
                                if (!FloatToast.isShowing()) {
                                    FloatToast.show(getApplicationContext(), phoneInfo);
                                }
                            } else {
                                FloatToast.dismiss(getApplicationContext());
                            }
                        }
                    });
        }

        // The base class result makes the service sticky for current targets, so the system may
        // restart it with a null intent, which is the case handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started through the static helpers.
        return null;
    }
}
