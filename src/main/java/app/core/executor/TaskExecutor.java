/*
 * Runs each Callable on a pool of worker threads and posts its result or thrown error to the main
 * looper's Handler. Instances come only from Builder, whose default pool size of 1 runs tasks one
 * at a time in the order they were submitted. Callbacks then reach the main thread in the order
 * the tasks finish.
 */
package app.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed thread pool and hands each result, or the exception it threw, to its
 * {@link TaskCallback} on the main thread. A null callback discards the result.
 */
public class TaskExecutor {

    private final ExecutorService executor;

    /**
     * Bound to the main looper, so the executor can be built on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor(int poolSize) {
        this.executor = Executors.newFixedThreadPool(poolSize);
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public <T> void execute(final Callable<T> callable, final TaskCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Anything call throws, including Errors, goes to onFailed instead of killing
                    // the worker thread.
                    final T result = callable.call();
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (final Throwable throwable) {
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(throwable);
                            }
                        });
                    }
                }
            }
        });
    }

    public static class Builder {

        /**
         * With 1 worker, a long task delays every task queued behind it.
         */
        private int poolSize = 1;

        public static Builder create() {
            return new Builder();
        }

        public Builder setPoolSize(int poolSize) {
            this.poolSize = poolSize;
            return this;
        }

        /**
         * A pool size below 1 makes newFixedThreadPool throw IllegalArgumentException here.
         */
        public TaskExecutor build() {
            return new TaskExecutor(poolSize);
        }
    }
}
