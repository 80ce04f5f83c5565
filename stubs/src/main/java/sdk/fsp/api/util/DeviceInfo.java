package sdk.fsp.api.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the meeting engine SDK's device helper (sdk.fsp.api.util.DeviceInfo), an SDK that no reachable registry serves. The device id is the platform's ANDROID_ID.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
