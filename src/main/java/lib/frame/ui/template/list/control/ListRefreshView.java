package lib.frame.ui.template.list.control;

/**
 * Screen side of a paged list: redraw the rows after a load, and stop the pull-to-refresh spinner.
 */
public interface ListRefreshView {
    void refreshAdapter();

    void stopRefreshing();
}
