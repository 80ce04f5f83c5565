package app.contract;

/**
 * Reports success or failure of a load, with no payload either way.
 */
public interface LoadCallback {
    void onLoadSuccess();
    void onLoadFail();
}
