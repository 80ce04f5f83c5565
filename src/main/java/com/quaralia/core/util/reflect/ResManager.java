package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.application.FrmApplication;

/**
 * Looks up resource ids by type and name in the application's own package, so code can read a
 * resource that a build may or may not ship. Every getter returns 0 when there is no such resource.
 */
public class ResManager {

    public static int getResourseIdByName(String type, String name) {
        Context context = FrmApplication.getInstance();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringInt(String name) {
        return getResourseIdByName("string", name);
    }

    public static int getColorInt(String name) {
        return getResourseIdByName("color", name);
    }

    public static int getDrawableInt(String name) {
        return getResourseIdByName("drawable", name);
    }

    public static int getMipmapInt(String name) {
        return getResourseIdByName("mipmap", name);
    }
}
