package app.core.executor;

/**
 * Result of a task run by {@link TaskExecutor}, delivered on the main thread.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
