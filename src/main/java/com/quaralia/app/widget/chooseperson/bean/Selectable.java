package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * Selection state shared by every row the chooser lists: whether the row is chosen and whether it
 * may be chosen at all.
 */
public class Selectable implements Serializable {

    /**
     * 是否选中
     */
    public boolean selected = false;

    /**
     * 是否可选
     */
    public boolean canSelect = true;

    /**
     * Copies the selection state into dest.
     */
    public void copy(Selectable dest) {
        dest.selected = selected;
        dest.canSelect = canSelect;
    }
}
