package app.push.channel;

import android.os.Build;

/**
 * Tells which vendor channel the push SDK delivers through on this phone: Xiaomi phones use
 * MiPush (alias-based), Huawei, Honor, Meizu, OPPO and vivo phones use their own vendor channel
 * (token-based), other phones only the SDK's own channel.
 */
public class PushChannelSelector {

    public static boolean usesMiPush() {
        String brand = manufacturer();
        return brand.equals("xiaomi") || brand.equals("redmi");
    }

    public static boolean usesOtherPush() {
        String brand = manufacturer();
        return brand.equals("huawei") || brand.equals("honor") || brand.equals("meizu")
                || brand.equals("oppo") || brand.equals("vivo");
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim().toLowerCase();
    }
}
