package com.quaralia.app;

/**
 * Build constants of the app module, read by reflection: LogUtils reads DEBUG to decide whether
 * debug output is printed, and the web bridge's plugin-version call reads VERSION_NAME.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0";
}
