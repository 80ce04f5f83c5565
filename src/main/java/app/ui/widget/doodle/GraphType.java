package app.ui.widget.doodle;

/**
 * Shape drawn by a drag on a DoodleView in graph mode.
 */
public enum GraphType {
    ARROW
}
