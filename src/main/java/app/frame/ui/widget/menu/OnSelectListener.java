package app.frame.ui.widget.menu;

/**
 * Told which row of a menu was chosen.
 */
public interface OnSelectListener {
    void onSelect(int which);
}
