package lib.frame.ui.lock.finger.helper;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.core.config.ConfigManager;
import app.core.context.AppContext;
import app.core.util.AppSession;

/**
 * The fingerprint lock of the logged-in user: whether it is on ("1", kept per login id) and what
 * the device offers.
 */
public class FingerprintHelper {

    public static String getFingerKey() {
        return AppSession.getInstance().getUserInfo().optString("loginid") + "_fingerstate";
    }

    public static boolean isFingerprintEnabled() {
        return "1".equals(ConfigManager.getValue(getFingerKey()));
    }

    public static boolean isEnabled() {
        return isFingerprintEnabled();
    }

    public static boolean isFingerLoginEnabled() {
        return isFingerprintEnabled();
    }

    public static void enableFingerprint() {
        ConfigManager.setConfigValue(getFingerKey(), "1");
    }

    public static void disableFingerprint() {
        ConfigManager.setConfigValue(getFingerKey(), "0");
    }

    /**
     * The device has a fingerprint reader.
     */
    public static boolean isFingerprintSupported() {
        return FingerprintManagerCompat.from(AppContext.getContext()).isHardwareDetected();
    }

    /**
     * At least one fingerprint is enrolled in the system settings.
     */
    public static boolean isFingerprintEnrolled() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(AppContext.getContext());
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
