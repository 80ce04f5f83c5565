/*
 * Static helpers for the certificate bridge: a version-gated security switch, turning off
 * selection and copy on an input, building user and device identifiers, checking passwords against
 * a configurable regex, clearing the launcher badge, hex SHA-1, and resetting session settings
 * from the "bztParams" JSON. The methods keep no state of their own. They read and write
 * ConfigManager values and the AppSession singleton, so initBztParams changes what other code sees
 * afterwards. For example, it blanks "ejs_isByt", which PageResumeInterceptor checks.
 */
package app.cert.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.quaralia.app.AppApplication;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.contact.LaunchService;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.helper.VersionComparator;
import badge.BadgeHelper;
import midevik.applet.host.AppletLauncher;

import java.security.MessageDigest;
import java.util.UUID;

public class AppHelper {
    //检查安全检测功能开关
    public static boolean isSecurityCheckEnabled() {

        // VERSION_NAME is read by reflection from the named BuildConfig class and compared as a
        // version string. The session's security flag is consulted only at "7.3.8" or above; below
        // that the check is always off. For example, "7.4.0" returns the session value and "7.3.7"
        // returns false.
        String versionBzt = ReflectUtil.getField("com.quaralia.core.BuildConfig", "VERSION_NAME").toString();
        boolean isM1S = VersionComparator.compareVersionStrings(versionBzt, "7.3.8") >= 0;
        if (isM1S) {
            boolean securityEnabled = AppSession.getInstance().getSecurityParam().isSecurityEnable();
            return securityEnabled;
        } else {
            return false;
        }
    }

    public static void disableCopyPaste(EditText editText) {
        if (editText == null) {
            //检查非空，避免npe
            return;
        }
        try {
            // 关闭剪切、复制、选择功能
            editText.setOnLongClickListener((v) -> {
                return true;
            });
            editText.setLongClickable(false);
            // 关闭文本选择
            editText.setTextIsSelectable(false);
            // 关闭上下文操作菜单
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception ex) {
            // Failures are only printed, and the field keeps whatever settings were applied before
            // the exception.
            ex.printStackTrace();
        }
    }

    public static String getUserDeviceId() {
        // Returns null when "userguid" is empty. Otherwise the result is userguid + "_" +
        // deviceId, e.g. "u123_abcd".
        String userGuid = AppSession.getInstance().getUserInfo().optString("userguid");
        if (TextUtils.isEmpty(userGuid)) {
            return null;
        }
        String deviceId = ScreenUtil.getDeviceId(AppContext.getContext());

        if (TextUtils.isEmpty(deviceId)) {
            // With no device id a random UUID is used, so the result then differs on every call.
            deviceId = UUID.randomUUID().toString();
        }

        return userGuid + "_" + deviceId;
    }

    public static String getDeviceId() {
        // Delegates with the application instance held in AppApplication.instance2.
        return getDeviceIdFor(AppApplication.instance2);
    }

    public static String getDeviceIdFor(Context context) {
        // The value returned is the version name from AppUtils, not a hardware identifier.
        return AppUtils.getVersionName(context);
    }

    public static boolean checkPasswordComplexity(String password) {
        //默认密码复杂度要求
        String pwdComplexity = "^((?![a-z]+$)(?![A-Z]+$)(?!\\d+$)(?![!@#$%^&*_]+$)).{8,}$";
        String commStr = ConfigManager.getConfigValue("ComplexPassWord_HuiYuan");
        // A non-empty "ComplexPassWord_HuiYuan" config value replaces the default pattern
        // entirely.
        if (!TextUtils.isEmpty(commStr)) {
            pwdComplexity = commStr;
        }
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        // String.matches requires the whole password to match, not just a substring.
        return password.matches(pwdComplexity);
    }

    public static void clearBadge(Context context) {
        try {
            // The badge is reset through BadgeHelper first, and the launcher provider call is a
            // second path. Any exception from either, such as a device without that provider, is
            // swallowed.
            BadgeHelper.setBadgeCount(context, 0);
            Bundle bundle = new Bundle();
            //包名
            bundle.putString("package", "com.quaralia.app");
            //启动页
            bundle.putString("class", "com.quaralia.app.view.InitActivity");
            //未读数
            bundle.putInt("badgenumber", 0);
            // ContentResolver.call exists from API level 11.
            if (Build.VERSION.SDK_INT >= 11) {
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            }
        } catch (Exception e) {
        }
    }


    public static String sha1Hex(final String text) {
        if (text != null && text.length() != 0) {
            // Each digest byte becomes two lowercase hex digits, so the 20-byte SHA-1 gives 40
            // characters. Null or empty input returns null.
            char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            try {
                final MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                sha1.update(text.getBytes("UTF-8"));
                final byte[] digest = sha1.digest();
                final int digestLength = digest.length;
                final char[] hexValue = new char[digestLength * 2];
                int counter = 0;
                for (int i = 0; i < digestLength; i++) {
                    final byte b = digest[i];
                    // The byte is sign-extended to int before >>>, so the & 0xf keeps the high
                    // nibble correct. Byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA,
                    // and the mask leaves 0xA, giving 'a'; the low nibble gives 'b'.
                    hexValue[counter++] = HEX[b >>> 4 & 0xf];
                    hexValue[counter++] = HEX[b & 0xf];
                }
                return new String(hexValue);
            } catch (Exception e) {
                // A missing algorithm or encoding also yields null, the same as empty input.
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static void initBztParams() {
        LaunchService data = new LaunchService();
        // Gson's getAsJsonObject throws if "bztParams" is not a JSON object. Nothing here catches
        // it, so none of the later steps would run.
        JsonObject obj = new JsonParser().parse(ConfigManager.getConfigValue("bztParams")).getAsJsonObject();
        // The key checked is the current value of "ejs_areacode", and when the params object lacks
        // that key the area code is cleared.
        if (!obj.has(ConfigManager.getConfigValue("ejs_areacode"))) {
            ConfigManager.setConfigValue("ejs_areacode", "");
        }
        // The parsed params are saved before the REST config is reinitialised and before the
        // client id and platform URL are read back from config.
        data.saveStartParams(obj);
        AppSession.getInstance().initRestConfig();
        ConfigManager.setConfigValue("oauth-client-id", ConfigManager.getConfigValue("ejs_clientId"));
        String bztPlatformUrl = ConfigManager.getConfigValue("ejs_bztPlatformUrl");
        // This is the URL that SslErrorInterceptor later parses to decide whether to show its
        // certificate warning.
        AppSession.getInstance().setPlatformUrl(bztPlatformUrl);
        // Clearing these flags means PageResumeInterceptor stops claiming OnPageResume until
        // "ejs_isByt" is set to "1" again.
        ConfigManager.setConfigValue("ejs_isByt", "");
        ConfigManager.setConfigValue("ejs_thirdEmp", "");
        ConfigManager.setConfigValue("ejs_bytTabList", "");
        ConfigManager.setConfigValue("ejs_thirdapp", "");
        AppletLauncher.clearHostOverride();
    }


}
