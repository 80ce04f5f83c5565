package com.quaralia.ui.widget.midevik;

/**
 * Clicks on the two buttons of an applet nav capsule: the primary one (more / back) and the
 * secondary one (close / back home).
 */
public interface EPTH5NavListener {

    void onPrimaryClick();

    void onSecondaryClick();

    default void onMoreClick() {
        onPrimaryClick();
    }

    default void onCloseClick() {
        onSecondaryClick();
    }
}
