/*
 * Keeps the list of previously used platform addresses in ConfigManager as one semicolon-separated
 * string. Each saved entry is matched by the text before its first comma.
 */
package app.helper;

import android.text.TextUtils;

import app.core.config.ConfigManager;

/**
 * 管理之前的平台地址
 */
public class PlatformUrlStore {


    /**
     * Returns null when nothing is stored. One trailing semicolon is removed before splitting on
     * semicolons.
     */
    public static String[] getPlatformUrls() {
        String configsting = ConfigManager.getConfigValue("platformurls");

        if (TextUtils.isEmpty(configsting)) {
            return null;
        } else {

            if (configsting.endsWith(";")) {
                configsting = configsting.substring(0, configsting.length() - 1);
            }

            return configsting.split(";");

        }
    }


    public static void addPlatformUrl(String key, String value) {
        String temp = "";
        String[] savedloginids = getPlatformUrls();

        // 判断是否还没有保存过平台地址
        if (savedloginids == null || savedloginids.length == 0) {
            // The first save stores the value without checking the key.
            temp = value + ";";
            ConfigManager.setConfigValue("platformurls", temp);
        } else {

            boolean isFind = false;
            //判断以前是否保存过这个平台地址
            for (String savedid : savedloginids) {
                if (TextUtils.equals(key, savedid.split(",")[0])) {
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                for (String savedid : savedloginids) {
                    temp += savedid + ";";
                }

                temp += value + ";";

                ConfigManager.setConfigValue("platformurls", temp);

            }
        }


    }



}
