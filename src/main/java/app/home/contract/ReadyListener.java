/*
 * Single callback signalling that something is ready.
 */
package app.home.contract;

public interface ReadyListener {
    void onReady();
}
