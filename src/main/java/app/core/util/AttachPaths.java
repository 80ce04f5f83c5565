/*
 * Builds per-user attachment folder paths on external storage. getUserRoot joins the storage root,
 * the app package name and a folder for the current login id, and getAttachDirFor appends Attach
 * plus an optional module folder, each ending with the separator.
 */
package app.core.util;

import android.os.Environment;
import android.text.TextUtils;

import app.core.context.AppContext;

import java.io.File;

/**
 * 已丢弃
 */
@Deprecated
public class AttachPaths {
    public static String getAttachDirFor(String module) {
        return getUserRoot() + "Attach" + File.separator + (TextUtils.isEmpty(module) ? "" : module + File.separator);
    }

    public static String getAttachDir() {
        return getAttachDirFor("");
    }

    public static String getExternalRoot() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator +
                AppUtils.getPackageName(AppContext.getInstance()) + File.separator;
    }

    /**
     * Users without a loginid share the Vistor folder; other users get a folder named by
     * UserIdEncoder.encode of their id.
     */
    public static String getUserRoot() {
        String loginId = AppSession.getInstance().getUserInfo().optString("loginid");
        if (TextUtils.isEmpty(loginId)) {
            loginId = "Vistor";
        } else {
            loginId = UserIdEncoder.encode(loginId);
        }

        return getExternalRoot() + loginId + File.separator;
    }
}
