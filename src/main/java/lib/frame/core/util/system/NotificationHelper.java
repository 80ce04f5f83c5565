package lib.frame.core.util.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

/**
 * Builds and posts one status-bar notification: a title, a line of text and the screen a tap
 * opens. It uses the app's icon and goes away when tapped.
 */
public class NotificationHelper {
    public static final String DEFAULT_CHANNEL = "default";

    public final Context context;
    public Intent intent;
    public String title;
    public String subtitle;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Posts the notification under id, replacing an earlier one with the same id.
     *
     * @param channelId notification channel (Android 8+); empty means the default channel
     */
    public void show(int id, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String channel = TextUtils.isEmpty(channelId) ? DEFAULT_CHANNEL : channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(new NotificationChannel(channel,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setAutoCancel(true);
        if (intent != null) {
            Intent target = new Intent(intent);
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, target, flags));
        }
        manager.notify(id, builder.build());
    }
}
