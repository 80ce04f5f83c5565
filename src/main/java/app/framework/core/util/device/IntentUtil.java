package app.framework.core.util.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: the permissions and request codes the app asks with, checks, requests,
 * the rationale test, and the app's system settings page.
 * <p>
 * The JS pages name a permission group by a number ("permissionsType"): 0 location, 1 camera,
 * 2 microphone, 3 phone state, 4 storage, 5 contacts. Any other number throws
 * IllegalArgumentException.
 */
public class IntentUtil {

    /** Request code of the general permission requests; REQUEST_CODE, requestCode and REQUEST_PERMISSIONS name the same code. */
    public static final int PERMISSION_REQUEST_CODE = 1001;
    public static final int REQUEST_CODE = PERMISSION_REQUEST_CODE;
    public static final int requestCode = PERMISSION_REQUEST_CODE;
    public static final int REQUEST_PERMISSIONS = PERMISSION_REQUEST_CODE;
    public static final int REQUEST_CODE_PHONE = 1002;
    public static final int REQUEST_CODE_SMS = 1003;
    public static final int REQUEST_RECORD_AUDIO = 1004;

    public static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String storagePermission = PERMISSION_STORAGE;
    public static final String cameraPermission = Manifest.permission.CAMERA;
    public static final String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
    /** Voice input. */
    public static final String permission = RECORD_AUDIO_PERMISSION;
    public static final String PERMISSION_PHONE = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_SMS = Manifest.permission.SEND_SMS;
    /** Reading the device identity, which the mobile key needs. */
    public static final String PERMISSION_NAME = Manifest.permission.READ_PHONE_STATE;
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Incoming-call display: phone state and the call log. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};

    // ---------------------------------------------------------------- checks

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the permission group numbered permissionsType (see the class comment) is granted.
     */
    public static boolean isPermissionGranted(Context context, int permissionsType) {
        return hasPermissions(context, getPermissions(permissionsType));
    }

    public static boolean checkPermission(Context context, int permissionsType) {
        return isPermissionGranted(context, permissionsType);
    }

    /**
     * True when the system would show the rationale for the permission, that is the user denied it
     * once without choosing "don't ask again".
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // ---------------------------------------------------------------- requests

    /**
     * Asks for the permissions from the activity behind the context; the answer arrives in that
     * activity's onRequestPermissionsResult with the request code. Nothing happens when the
     * context has no activity.
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        Activity activity = findActivity(context);
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(Context context, int permissionsType, int requestCode) {
        requestPermissions(context, getPermissions(permissionsType), requestCode);
    }

    public static void requestPermission(Context context, String permission, int requestCode) {
        requestPermissions(context, new String[]{permission}, requestCode);
    }

    public static void askForPermission(Context context, String permission, int requestCode) {
        requestPermission(context, permission, requestCode);
    }

    // ---------------------------------------------------------------- settings

    /**
     * Opens this app's page in the system settings, where the user can grant what was refused.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openAppSetting(Context context) {
        openAppSettings(context);
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    // ---------------------------------------------------------------- internals

    private static String[] getPermissions(int permissionsType) {
        switch (permissionsType) {
            case 0:
                return LOCATION_PERMISSIONS;
            case 1:
                return new String[]{Manifest.permission.CAMERA};
            case 2:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case 3:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case 4:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            case 5:
                return new String[]{Manifest.permission.READ_CONTACTS};
            default:
                throw new IllegalArgumentException("unknown permissionsType " + permissionsType);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
