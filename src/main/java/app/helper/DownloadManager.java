/*
 * Starts downloads with OkDownload and relays each library event to an optional DownloadCallback.
 * A task is added to the shared static list only when it actually starts. The callback is called
 * on the UI thread.
 */
package app.helper;

import app.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    /**
     * Shared list of started tasks, created on first use by addTask.
     */
    public static List<com.liulishuo.okdownload.DownloadTask> tasks;

    public static void registerTask(com.liulishuo.okdownload.DownloadTask task){
        addTask(task);
    }

    /**
     * Builds one task that saves the file as rootPath/filename and sends params as request
     * headers. The task is enqueued at once, and each listener event is forwarded only when a
     * callback was given.
     */
    public static void startDownload(String url , String filename, String rootPath,
                                     final boolean deleteonexit, Map<String, List<String>> params,
                                     final DownloadCallback callback) {
        com.liulishuo.okdownload.DownloadTask.Builder builder = new com.liulishuo.okdownload.DownloadTask.Builder(url, rootPath, filename);
        // Limits progress callbacks to about one every 150 milliseconds, so a fast download does
        // not flood the UI thread.
        builder.setMinIntervalMillisCallbackProcess(150);
        // The deleteonexit flag is passed as it stands to setPassIfAlreadyCompleted. When it is
        // true, a file already fully downloaded for this task ends the task at once instead of
        // downloading again.
        builder.setPassIfAlreadyCompleted(deleteonexit);
        builder.setHeaderMapFields(params);
        // Callbacks are posted to the main thread, so a DownloadCallback can update views
        // directly.
        builder.setAutoCallbackToUIThread(true);
        builder.setWifiRequired(false);
        builder.build().enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                // Registration happens at start, not at enqueue, so a task that is still waiting
                // in the queue is not yet in the list.
                registerTask(task);
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                if (callback != null) {
                    // Forwards the value from info.getTotalLength() to onInfoReady.
                    callback.onInfoReady(info.getTotalLength());
                }
            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int contentLength, Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectEnd();
                }
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectStart();
                }
            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long contentLength, com.liulishuo.okdownload.SpeedCalculator speed) {
                if (callback != null) {
                    callback.onBlockProgress();
                }
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo block, com.liulishuo.okdownload.SpeedCalculator speed) {
                if (callback != null) {
                    callback.onBlockEnd();
                }
            }

            // currentOffset is the total number of bytes received so far, not a delta. With the
            // total from onInfoReady, 512 of 2048 bytes gives 25 percent.
            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator speed) {
                if (callback != null) {
                    callback.onProgress(currentOffset);
                }
            }

            // Only the EndCause reaches the callback; realCause and the speed are dropped, so a
            // caller cannot see the underlying exception.
            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator speed) {
                if (callback != null) {
                    callback.onEnd(cause);
                }
            }
        });
    }

    /**
     * Duplicates are allowed: a task added twice appears twice in the list.
     */
    public static void addTask(com.liulishuo.okdownload.DownloadTask downloadTask) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(downloadTask);
    }
}
