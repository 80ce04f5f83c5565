package app.platform.ejs.midevik.update;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.util.concurrent.Callable;

import app.core.context.AppContext;
import app.core.executor.TaskCallback;
import app.core.executor.TaskExecutor;

/**
 * Loads an applet icon as a bitmap off the main thread (for the task description). The executor
 * is shared and made again after whoever shut it down set it to null.
 */
public class IconLoader {
    public static TaskExecutor executor;

    public static synchronized TaskExecutor getExecutor() {
        if (executor == null) {
            executor = TaskExecutor.Builder.create().setPoolSize(1).build();
        }
        return executor;
    }

    /**
     * An empty address fails at once.
     */
    public static void load(final String url, TaskCallback<Bitmap> callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailed(new IllegalArgumentException("icon url is empty"));
            }
            return;
        }
        getExecutor().execute(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return Glide.with(AppContext.getContext()).asBitmap().load(url).submit().get();
            }
        }, callback);
    }
}
