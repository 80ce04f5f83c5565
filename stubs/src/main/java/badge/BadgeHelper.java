package badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the launcher icon-badge library the app calls. Sends the common launcher
 * badge broadcast; launchers that do not listen for it ignore it.
 */
public class BadgeHelper {

    public static void setBadgeCount(Context context, int count) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
            if (launch == null || launch.getComponent() == null) {
                return;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // no launcher support
        }
    }
}
