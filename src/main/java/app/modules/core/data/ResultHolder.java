package app.modules.core.data;

/**
 * Outcome of a step: success or failure, a code, a message, the data of a success and the extra
 * of a failure.
 *
 * @param <T> type of the data
 * @param <E> type of the extra
 */
public class ResultHolder<T, E> {
    public boolean success;
    public int code;
    public String message;
    public T data;
    public E extra;

    public boolean isSuccess() {
        return success;
    }

    public void success(int code, String message, T data) {
        this.success = true;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Success with code 1 and the given data.
     */
    public void setSuccess(T data) {
        success(1, "", data);
    }

    /**
     * Success with the given code and no data.
     */
    public void complete(int code) {
        success(code, "", null);
    }

    public void failure(int code, String message, E extra) {
        this.success = false;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    public void setFailure(int code, String message, E extra) {
        failure(code, message, extra);
    }

    /**
     * Turns the result into a failure, e.g. a success that cannot be used.
     */
    public void setError(int code, String message, E extra) {
        failure(code, message, extra);
    }

    /**
     * Failure with code 0 and no message.
     */
    public void markFailed() {
        failure(0, "", null);
    }
}
