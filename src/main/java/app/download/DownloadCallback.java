package app.download;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * Steps of one download started through DownloadManager, called on the main thread.
 */
public interface DownloadCallback {
    void onStart();

    void onInfoReady(long totalLength);

    void onConnectStart();

    void onConnectEnd();

    void onBlockProgress();

    void onBlockEnd();

    void onProgress(long currentOffset);

    void onEnd(EndCause cause);
}
