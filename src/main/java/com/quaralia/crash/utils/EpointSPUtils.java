/*
 * Stores, reads and clears string values in one private SharedPreferences file named by FILE_NAME,
 * which each method opens again on every call. A null Context turns writes and clears into no-ops
 * and makes reads return the caller's default.
 */
package com.quaralia.crash.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：缓存
 */
public class EpointSPUtils {
    public static final String FILE_NAME = "epoint_crash_data";

    /**
     * 存放数据
     */
    public static void setParam(Context context,String key, String value){
        if(context==null)
            return;

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before setParam returns.
        editor.commit();
    }

    /**
     * 获取保存的数据
     */
    public static Object getParam(Context context,String key, String defaultValue){
        if(context==null)
            return defaultValue;

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.getString(key, defaultValue);
    }

    /**
     * 清除数据
     */
    public static void clear(Context context) {
        if (context == null)
            return;
        SharedPreferences mSharedPref = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Removes every key in this file at once, not a single entry.
        mSharedPref.edit().clear().commit();
    }
}
