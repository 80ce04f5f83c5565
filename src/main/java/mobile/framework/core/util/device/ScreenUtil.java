/*
 * Static helpers that read device state from Android system services and resources and return
 * plain values, with "" or 0 for anything the system does not provide. The int codes from
 * getNetworkType and getConnectionState are the constants declared first in the class. Most
 * variants with another name only call one main method and return its result unchanged. The class
 * keeps no state of its own, so calls can be made in any order.
 */
package mobile.framework.core.util.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.JsonObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device helpers: screen and bar sizes, soft keyboard, network type and carrier, device id and
 * info, addresses, app version, and the SMS composer.
 */
public class ScreenUtil {

    /** getNetworkType: no connection. */
    public static final int NETWORK_NONE = -1;
    /** getNetworkType: connected, but neither Wi-Fi nor a known mobile generation. */
    public static final int NETWORK_UNKNOWN = 0;
    /** getNetworkType: Wi-Fi. 2, 3, 4 and 5 are the mobile generations 2G to 5G. */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;

    /** getConnectionState: carrier of the SIM. -1 means none or another carrier. */
    public static final int CARRIER_UNKNOWN = -1;
    public static final int CARRIER_MOBILE = 0;
    public static final int CARRIER_UNICOM = 1;
    public static final int CARRIER_TELECOM = 2;

    // ---------------------------------------------------------------- screen

    public static int getScreenWidth(Context context) {
        // These metrics come from the app's resources, so system bars may be left out;
        // getScreenSize and getScreenHeight(WindowManager) use the real display size instead.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full height of the display in pixels, system bars included.
     */
    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics fills in the whole physical display, so on a phone with a navigation bar
        // this is larger than getScreenHeight(Context).
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Full resolution of the display in pixels (x = width, y = height).
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the real size cannot be read, so the resource metrics are used;
        // these may leave out the system bars.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, so the large and xlarge size classes
        // count as tablet and small, normal and undefined do not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Status bar height in pixels, 0 when the system does not give one.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getStatusBarHeightPx(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Height of the action bar in the activity's theme, in pixels.
     */
    public static int getActionBarHeight(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs is true so a theme value that points to a dimension resource is followed;
        // when the theme has no action bar size, 0 is returned.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Turns the packed dimension into whole pixels for this screen; a theme value of 56dp
            // on a display with density 3.0 gives 168.
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * dark true gives dark status bar icons (for a light background), false light icons.
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        // The light status bar flag only exists from API 23; on older systems the call does
        // nothing and the icons stay as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The current flags are read and only the one bit is set or cleared, so the other
            // system UI flags on the decor view are kept.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static int getSystemDimension(Context context, String name) {
        // getIdentifier returns 0 when the system has no dimension of that name, and the guard
        // turns that case into 0 pixels.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused the decor view is used, so there is still a window token to
            // close the keyboard with.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed through the window token of the view, not the view itself, so
            // any view in the same window works; flag 0 means no extra conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        // The view takes focus first because the input method only opens for the view that has
        // focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Closes the keyboard of the view and takes the focus off it.
     */
    public static void clearFocus(View view) {
        hideKeyboard(view);
        view.clearFocus();
    }

    // ---------------------------------------------------------------- network

    /**
     * -1 no connection, 1 Wi-Fi, 2 to 5 mobile 2G to 5G, 0 any other connection.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network are treated like a network that is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype is sorted into a generation; a subtype not listed here, including
            // one the system adds later, gives NETWORK_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                default:
                    return NETWORK_UNKNOWN;
            }
        }
        // Connections that are neither Wi-Fi nor mobile, such as Ethernet, end here.
        return NETWORK_UNKNOWN;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static int getNetworkSubType(Context context) {
        return getNetworkType(context);
    }

    /**
     * Carrier of the SIM from its operator code: 0 China Mobile, 1 China Unicom, 2 China Telecom,
     * -1 none or other.
     */
    public static int getConnectionState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // getSimOperator gives the numeric operator code of the SIM; with no telephony service the
        // result is null and the carrier is unknown.
        if (operator == null) {
            return CARRIER_UNKNOWN;
        }
        // Only the codes listed below are mapped, and every other code, including an empty string,
        // gives CARRIER_UNKNOWN.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
            case "46020":
                return CARRIER_MOBILE;
            case "46001":
            case "46006":
            case "46009":
            case "46010":
                return CARRIER_UNICOM;
            case "46003":
            case "46005":
            case "46011":
            case "46012":
                return CARRIER_TELECOM;
            default:
                return CARRIER_UNKNOWN;
        }
    }

    public static int getMobileGeneration(Context context) {
        return getConnectionState(context);
    }

    /**
     * First IPv4 address of an active, non-loopback interface, or "" when there is none.
     */
    public static String getIp() {
        try {
            // Interfaces are scanned in the order the system lists them, and the first IPv4
            // address found wins; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The loopback check on the address as well as the interface leaves out 127.x
                    // addresses on an interface that is not flagged as loopback.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface list that makes Collections.list throw, ends
            // here and gives "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hardware address of the Wi-Fi interface as "AA:BB:CC:DD:EE:FF", or "" when the system does
     * not expose it.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // Only the interface named wlan0 is read; when it is missing or the system hides its
            // address, the result is "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %02X on a byte prints it unsigned, so a byte with the value -85 is written as
                // "AB" and not as a negative number.
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- device and app

    /**
     * The device's Android ID, which stays the same for this app on this device.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting is turned into "" so callers can always work with a string.
        return id == null ? "" : id;
    }

    public static String getDeviceNumber(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceTag(Context context) {
        return getDeviceId(context);
    }

    /**
     * JSON text with the device model, name, maker and system version.
     */
    public static String getDeviceInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("devicemodel", Build.MODEL);
        info.addProperty("devicename", Build.DEVICE);
        info.addProperty("manufacturer", Build.MANUFACTURER);
        // The value is the API level, not the release name, so the field holds a number such as
        // "33".
        info.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        info.addProperty("systemname", "Android");
        return info.toString();
    }

    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long version code joins the major version and the version code into one value; 0
            // is returned when the package info cannot be read.
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The package names of the installed apps, joined by ";", so a caller can look for a given
     * package in it.
     */
    public static String getAppSignatureHash(PackageManager packageManager) {
        StringBuilder builder = new StringBuilder();
        // Flag 0 asks for basic package info only; the list may hold just the packages this app is
        // allowed to see.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // A separator is added before every name except the first, so one package gives just
            // its name and an empty list gives "".
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(info.packageName);
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- SMS

    public static void sendSms(Context context, String phoneNumber) {
        sendSms(context, phoneNumber, null);
    }

    /**
     * Opens the SMS composer addressed to phoneNumber, with message as the text when given.
     */
    public static void sendSms(Context context, String phoneNumber, String message) {
        // A null number gives "smsto:" with no address, so the composer opens with no recipient
        // filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber)));
        if (message != null) {
            intent.putExtra("sms_body", message);
        }
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
