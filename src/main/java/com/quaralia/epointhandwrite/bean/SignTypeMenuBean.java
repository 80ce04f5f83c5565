package com.quaralia.epointhandwrite.bean;

import android.app.Activity;

/**
 * One entry of the sign menu: its icon, its title and the screen it opens (null when the menu
 * handles the entry itself).
 */
public class SignTypeMenuBean {

    private final int icon;
    private final String title;
    private final Class<? extends Activity> activity;

    public SignTypeMenuBean(int icon, String title, Class<? extends Activity> activity) {
        this.icon = icon;
        this.title = title;
        this.activity = activity;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }
}
