package com.quaralia.core;

/**
 * Build constants of the core library; read by reflection (ReflectUtil) for the version the web
 * bridge and the about page report. The bridge serves pages only from core 7.3.0 on, and the
 * security check (AppHelper.isSecurityCheckEnabled) this build carries came with 7.3.8.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "7.3.8";
}
