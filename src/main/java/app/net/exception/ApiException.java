package app.net.exception;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import app.core.util.JsonUtils;

import java.io.IOException;

import org.json.JSONException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * A failed request or reply: the status or HTTP code, its message, and any data that came with it
 * (for a reply envelope, the envelope as a JsonObject).
 */
public class ApiException extends Exception {

    private final int code;

    private final Object data;

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * Turns any request error into an ApiException, with the codes {@code SimpleRequest} uses: the
     * HTTP code and the parsed error body for an HTTP error, 200 for a reply that can't be parsed,
     * 4001 for a transport failure (the
     * code the offline fetch queue retries on), -1 otherwise. An ApiException is returned as it is.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            JsonObject body = null;
            String message = httpException.message();
            try {
                ResponseBody errorBody = httpException.response() == null ? null : httpException.response().errorBody();
                if (errorBody != null) {
                    body = JsonParser.parseString(errorBody.string()).getAsJsonObject();
                    String error = JsonUtils.getErrorMessage(body);
                    if (!error.isEmpty()) {
                        message = error;
                    }
                }
            } catch (Exception ignored) {
                // A body that is not a JSON object leaves the HTTP message in place.
            }
            return new ApiException(httpException.code(), message, body);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(200, "服务器响应数据格式错误或者数据解析失败", null);
        }
        if (e instanceof IOException) {
            return new ApiException(4001, "网络连接失败，请检查网络", null);
        }
        return new ApiException(-1, e == null ? null : e.getMessage(), null);
    }

    /**
     * Same as {@link #handleException(Throwable)}.
     */
    public static ApiException fromThrowable(Throwable e) {
        return handleException(e);
    }
}
