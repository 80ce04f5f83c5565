package app.contract;

/**
 * Resume and pause notices for a view.
 */
public interface VisibilityListener {
    void onResumeView();

    void onPauseView();
}
