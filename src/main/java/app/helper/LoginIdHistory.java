/*
 * Persists JSON settings and a short list of recently used login guids through ConfigManager. The
 * list is stored as one semicolon-separated string, and each guid is also a key of its own that
 * holds the login id.
 */
package app.helper;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.config.ConfigManager;

public class LoginIdHistory {

    public static String loginIdsKey = "usersLoginId";


    /**
     * An empty value or malformed JSON both yield a new empty JSONObject, so callers never get
     * null.
     */
    public static JSONObject loadJsonPref(String key) {
        String configsting = ConfigManager.getConfigValue(key);
        JSONObject configjo;
        if (TextUtils.isEmpty(configsting)) {
            configjo = new JSONObject();
        } else {
            try {
                configjo = new JSONObject(configsting);
            } catch (JSONException e) {
                e.printStackTrace();
                configjo = new JSONObject();
            }
        }
        return configjo;
    }


    /**
     * Returns null when nothing is stored. One trailing semicolon is removed before splitting, so
     * a;b; gives the two entries a and b.
     */
    public static String[] getLoginIds() {
        String configsting = ConfigManager.getConfigValue(loginIdsKey);

        if (TextUtils.isEmpty(configsting)) {
            return null;
        } else {

            if (configsting.endsWith(";")) {
                configsting = configsting.substring(0, configsting.length() - 1);
            }

            return configsting.split(";");

        }
    }


    /**
     * Keeps at most 5 guids in save order. Each guid is also its own config key that holds the
     * login id. A guid already in the list keeps its place, and its stored value is replaced by
     * the new one, so the cached name and photo follow the latest sign-in.
     */
    public static void saveLoginId(String loginguid,String loginId) {
        String temp = "";
        String[] savedloginids = getLoginIds();

        // 判断是否是第一次登录过
        if (savedloginids == null || savedloginids.length == 0) {
            // First save: the list string is written with its trailing semicolon, the form the
            // other branches also keep.
            temp = loginguid + ";";
            ConfigManager.setConfigValue(loginIdsKey, temp);
            ConfigManager.setConfigValue(loginguid, loginId);
        } else {

            boolean isFind = false;
            //判断以前是否登录过这个账户
            for (String savedid : savedloginids) {
                if (TextUtils.equals(loginguid, savedid)) {
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                //检查登录账号个数，如果超过5个，将第一个删除。
                if (savedloginids.length == 5) {
                    //删除
                    ConfigManager.removeConfigValue(savedloginids[0]);

                    // With exactly five saved guids, the first one, which is the oldest, is
                    // dropped along with its login id value. For example, a;b;c;d;e plus f becomes
                    // b;c;d;e;f;.
                    for (int i = 1; i < 5; i++) {
                        temp += savedloginids[i] + ";";
                    }
                } else {
                    for (int i = 0; i < savedloginids.length; i++) {
                        temp += savedloginids[i] + ";";
                    }
                }

                // The new guid always goes at the end, so the list stays in order from oldest to
                // newest.
                temp += loginguid + ";";

                ConfigManager.setConfigValue(loginIdsKey, temp);
                ConfigManager.setConfigValue(loginguid, loginId);
            } else {
                ConfigManager.setConfigValue(loginguid, loginId);
            }
        }
    }
}
