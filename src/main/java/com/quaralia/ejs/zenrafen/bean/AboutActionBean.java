package com.quaralia.ejs.zenrafen.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One action of the applet "about" menu. Toggle actions (float, add to work, update badge) show
 * their selected icon and title while selected.
 */
public class AboutActionBean implements Serializable {
    /**
     * View id naming the action (R.id.midevik_*_action_*).
     */
    public int id;
    /**
     * 0: user action (first row), 1: setting action.
     */
    public int type;
    public String title;
    public String selectedTitle;
    public int iconResid;
    public int selectedIconResid;
    /**
     * Icon address for actions added by a provider; used instead of the resource when set.
     */
    public String iconUri;
    public String selectedIconUri;
    public boolean selected;

    public AboutActionBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public void setSelectedIconResid(int selectedIconResid) {
        this.selectedIconResid = selectedIconResid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The selected title while selected and one is set, else the title.
     */
    public String getShowTitle() {
        if (selected && !TextUtils.isEmpty(selectedTitle)) {
            return selectedTitle;
        }
        return title;
    }

    public int getShowIconResid() {
        if (selected && selectedIconResid != 0) {
            return selectedIconResid;
        }
        return iconResid;
    }

    public String getShowIconUri() {
        if (selected && !TextUtils.isEmpty(selectedIconUri)) {
            return selectedIconUri;
        }
        return iconUri;
    }
}
