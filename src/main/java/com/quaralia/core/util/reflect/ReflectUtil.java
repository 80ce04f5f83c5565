package com.quaralia.core.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads static fields by class and field name, e.g. a module's BuildConfig.VERSION_NAME.
 */
public class ReflectUtil {

    /**
     * Returns the value of the static field, or null when the class or the field cannot be read.
     */
    public static Object getField(String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
