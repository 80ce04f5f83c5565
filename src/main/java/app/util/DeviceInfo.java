package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identity of this phone as reported to the key device and the cert server. The device id is the
 * Android id; no IMEI is read, so getImei gives "" and callers use their Android-id fallback.
 */
public class DeviceInfo {

    public Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDeviceModel() {
        return getModel();
    }

    /** The model is the key the key device is opened with. */
    public String getDeviceKey() {
        return getModel();
    }

    public String getMaker() {
        return Build.MANUFACTURER;
    }

    public String getDeviceVendor() {
        return getMaker();
    }

    /** The maker is the third value the key device is opened with. */
    public String getDeviceSecret() {
        return getMaker();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getImei() {
        return "";
    }
}
