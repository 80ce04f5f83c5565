package com.quaralia.core;

/**
 * Build constants of the core library; read by reflection (ReflectUtil) for the version the web
 * bridge and the about page report.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
