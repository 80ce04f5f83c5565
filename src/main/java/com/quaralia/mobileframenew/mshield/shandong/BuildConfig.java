package com.quaralia.mobileframenew.mshield.shandong;

/**
 * Build constants of the application package; the log writer reads VERSION_NAME by reflection
 * (package name + ".BuildConfig").
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
