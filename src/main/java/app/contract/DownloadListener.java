package app.contract;

/**
 * Download progress and state callbacks.
 */
public interface DownloadListener {
    void onStart();

    void onPause();

    void onResult(String fileName, String status);

    /**
     * percent comes preformatted as a string alongside the raw counts.
     */
    void onProgress(long downloaded, long total, String percent);

    void onStop();
}
