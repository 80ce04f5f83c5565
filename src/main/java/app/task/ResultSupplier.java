/*
 * Produces the value that AsyncTaskRunner.call returns; compute does not use the type parameter.
 */
package app.task;

public interface ResultSupplier<T> {

    Object compute();
}
