package app.ui.widget.doodle;

/**
 * What a drag on a DoodleView draws: a free-hand stroke or a shape of the current GraphType.
 */
public enum EditMode {
    DOODLE_MODE,
    GRAPH_MODE
}
