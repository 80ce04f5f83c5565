/*
 * Adapts a ResultSupplier and a ResultCallback to the TaskExecutor. call runs task.compute, and
 * the executor's onSuccess and onFailed forward the result, or null on failure, to callback. Each
 * runner builds its own executor with a pool size of 10, and execute passes any callable and
 * callback straight through.
 */
package app.task;

import app.core.executor.TaskCallback;
import app.core.executor.TaskExecutor;

import java.util.concurrent.Callable;

public class AsyncTaskRunner implements Callable, TaskCallback {

    public TaskExecutor executor;
    public ResultSupplier task;
    public ResultCallback callback;

    public AsyncTaskRunner() {
        TaskExecutor.Builder builder = TaskExecutor.Builder.create();
        builder.setPoolSize(10);

        this.executor = builder.build();
    }

    public void execute(Callable callable, TaskCallback callback) {
        this.executor.execute(callable, callback);
    }

    @Override
    public Object call() throws Exception {
        if (task != null) {
            return task.compute();
        }

        return null;
    }

    @Override
    public void onFailed(Throwable throwable) {
        if (this.callback != null) {
            this.callback.onResult(null);
        }
    }

    @Override
    public void onSuccess(Object o) {
        if (this.callback != null) {
            this.callback.onResult(o);
        }
    }
}
