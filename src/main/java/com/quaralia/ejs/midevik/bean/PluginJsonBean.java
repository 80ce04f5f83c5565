package com.quaralia.ejs.midevik.bean;

import java.io.Serializable;

/**
 * The plugin.json at the root of an applet package; field names are the JSON keys.
 */
public class PluginJsonBean implements Serializable {
    public String version;
    /**
     * Start page of the applet, an h5:// uri or a page path.
     */
    public String indexURL;
    /**
     * "alive" keeps the closed applet in memory, "dead" tears it down.
     */
    public String keepInMemory;
    /**
     * Seconds a kept applet may stay in the background; null means the default.
     */
    public Long keepInterval;
    /**
     * Lowest container version the package runs on.
     */
    public String minEJSVersion;
    public WindowConfig window;

    public String getVersion() {
        return version;
    }

    public String getIndexURL() {
        return indexURL;
    }

    public String getKeepInMemory() {
        return keepInMemory;
    }

    public Long getKeepInterval() {
        return keepInterval;
    }

    public String getMinEJSVersion() {
        return minEJSVersion;
    }

    /**
     * Never null: a package without a "window" section gets an empty one.
     */
    public WindowConfig getWindow() {
        if (window == null) {
            window = new WindowConfig();
        }
        return window;
    }

    /**
     * The "window" section: look of the nav bar while the applet shows.
     */
    public static class WindowConfig implements Serializable {
        /**
         * "custom" hides the nav bar, the page draws its own.
         */
        public String navigationStyle;
        /**
         * "blue" or "white" colour scheme of title and buttons.
         */
        public String navigationBarTextStyle;
        public String navigationBarBackgroundColor;
        public String navigationBarTitleText;
        /**
         * "hidden" hides the capsule buttons.
         */
        public String navigationBarToolBarStyle;
        /**
         * "auto" lays the page out from the top of the status bar.
         */
        public String navigationBarLayoutFromStatusBar;

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public String getNavigationBarToolBarStyle() {
            return navigationBarToolBarStyle;
        }

        public String getNavigationBarLayoutFromStatusBar() {
            return navigationBarLayoutFromStatusBar;
        }
    }
}
