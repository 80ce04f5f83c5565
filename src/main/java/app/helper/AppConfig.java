/*
 * Holds app-wide settings: fixed keys, paths and permission names, plus urls derived from the
 * session's platform url. Named values are read through ConfigManager.
 */
package app.helper;

import app.core.config.ConfigManager;
import app.core.util.AppSession;

public class AppConfig {


    public static String getRestBaseUrl() {
        String platformUrl = AppSession.getInstance().getPlatformUrl();
        // A trailing slash is added first so that a url ending in /rest itself still matches
        // /rest/.
        if (!platformUrl.endsWith("/")) {
            platformUrl = platformUrl + "/";
        }

        int index = platformUrl.lastIndexOf("/rest/");
        return platformUrl.substring(0, index + 1);
    }

    /**
     * The base url ends with a slash, so the relative guide path is joined with no separator.
     */
    public static String getEquipmentGuideUrl() {
        return getRestBaseUrl() + equipmentGuidePath;
    }


    /**
     * The configuration value of that name, e.g. a web tab's page url, which a page keeps with
     * storage.setItem ("ejs_" + its key); "" when none is kept.
     */
    public static String getString(String name) {
        return ConfigManager.getConfigValue(name);
    }

    public static String styleClassic = "classic";

    public static String equipmentGuidePath = "h5/mobileapp/pages/equipments/equipments_operation_guide.html";

    public static String passwordRule = "complexpassword";

    // 当前用户卡片配置的键，计算后未保存
    static {
        String hiddedSearchKey = AppSession.getInstance().getUserInfo().optString("loginid") + "_hiddedcards";
        String displayCardsKey = AppSession.getInstance().getUserInfo().optString("loginid") + "_displaycards";
    }

    public static int requestCode = 10001;

    public static String androidEnterKey = "androidenter";
    public static String pageUrlKey     = "pageUrl";
    public static String urlTypeKey     = "urltype";

    public static String[] callLogPermissions = {"android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG"};

}
