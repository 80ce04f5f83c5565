/*
 * Two lifecycle hooks with no arguments: page start and page stop.
 */
package app.contract;

public interface PageLifecycle {
    void onPageStop();

    void onPageStart();
}
