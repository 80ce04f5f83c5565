/*
 * Receives the result of an AsyncTaskRunner task, or null when the task failed.
 */
package app.task;

public interface ResultCallback<T> {

    void onResult(T t);
}
