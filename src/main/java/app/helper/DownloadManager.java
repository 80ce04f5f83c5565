package app.helper;

import app.download.DownloadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps every task that has started. Tasks are only added here and never removed.
 */
public class DownloadManager {
    public static List<d.m.a.c_2> tasks;

    public static void registerTask(d.m.a.c_2 task){
        addTask(task);
    }

    public static void startDownload(String url , String filename, String rootPath,
                                     final boolean deleteonexit, Map<String, List<String>> params,
                                     final DownloadCallback callback) {
        // Builds and enqueues a download. Each listener method only forwards to the matching
        // DownloadCallback method, and only when a callback was given, so a null callback is
        // allowed.
        d.m.a.c_2.a_2 builder = new d.m.a.c_2.a_2(url, rootPath, filename);
        builder.g(150);
        builder.h(deleteonexit);
        builder.f(params);
        builder.b(true);
        builder.m(false);
        builder.a().k(new d.m.a.i.l.b_2() {
            // The task is registered before onStart, so it is already in the list when the
            // callback runs.
            @Override
            public void a(d.m.a.c_2 task) {
                registerTask(task);
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void l(d.m.a.c_2 task, d.m.a.i.d.c_2 info, boolean fromBreakpoint, d.m.a.i.l.c.b_2.b_3 model) {
                if (callback != null) {
                    // Forwards the value from info.j() to onInfoReady.
                    callback.onInfoReady(info.j());
                }
            }

            @Override
            public void p(d.m.a.c_2 task, int blockIndex, int contentLength, Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectEnd();
                }
            }

            @Override
            public void u(d.m.a.c_2 task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
                if (callback != null) {
                    callback.onConnectStart();
                }
            }

            @Override
            public void r(d.m.a.c_2 task, int blockIndex, long contentLength, d.m.a.g_2 speed) {
                if (callback != null) {
                    callback.onBlockProgress();
                }
            }

            @Override
            public void e(d.m.a.c_2 task, int blockIndex, d.m.a.i.d.a_2 block, d.m.a.g_2 speed) {
                if (callback != null) {
                    callback.onBlockEnd();
                }
            }

            @Override
            public void f(d.m.a.c_2 task, long currentOffset, d.m.a.g_2 speed) {
                if (callback != null) {
                    callback.onProgress(currentOffset);
                }
            }

            @Override
            public void c(d.m.a.c_2 task, d.m.a.i.e.a_2 cause, Exception realCause, d.m.a.g_2 speed) {
                if (callback != null) {
                    // onEnd receives only the cause; realCause and speed are not forwarded.
                    callback.onEnd(cause);
                }
            }
        });
    }

    /**
     * The list is created lazily on the first add. The same task can be added more than once.
     */
    public static void addTask(d.m.a.c_2 downloadTask) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(downloadTask);
    }
}
