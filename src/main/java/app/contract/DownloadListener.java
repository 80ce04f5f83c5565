package app.contract;

/**
 * Download progress and state callbacks.
 */
public interface DownloadListener {
    void onDownloadStart();

    void onDownloadPause();

    void onResult(String fileName, String status);

    /**
     * speed is the speed text next to the raw counts; it may be null.
     */
    void onProgress(long downloaded, long total, String speed);

    void onDownloadComplete();
}
