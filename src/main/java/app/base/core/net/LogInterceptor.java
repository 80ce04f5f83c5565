/*
 * Sits in the OkHttp chain and writes the outgoing request line, then the response line with its
 * round-trip time. Higher levels add headers and then bodies. The level lives in one field, which
 * setLevel replaces; setLevel returns this so it can be chained at construction.
 */
package app.base.core.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response to logcat (tag "Http"), in as much detail as the
 * {@link Level} asks for. Installed when {@code SimpleRequest.NEED_LOG} is on.
 */
public class LogInterceptor implements Interceptor {

    private static final String TAG = "Http";

    /**
     * Largest response body that is logged.
     */
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        /** Nothing. */
        NONE,
        /** Request and response lines. */
        BASIC,
        /** Lines and headers. */
        HEADERS,
        /** Lines, headers and bodies. */
        BODY
    }

    /**
     * Volatile because setLevel may run on a different thread from the calls. intercept copies it
     * once, so each request is logged at a single level.
     */
    private volatile Level level = Level.NONE;

    public LogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY also logs everything HEADERS logs.
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        if (logBody && requestBody != null) {
            // The request body is written into a separate buffer and read as text. The charset is
            // the content type's, or UTF-8 when the type or its charset is absent.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Log.d(TAG, buffer.readString(charsetOf(requestBody.contentType())));
        }

        // Only chain.proceed is timed, which covers the rest of the chain and the network
        // exchange.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.d(TAG, "<-- HTTP FAILED: " + e);
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.d(TAG, "<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        if (logBody && response.body() != null) {
            // peekBody copies at most MAX_BODY (1,048,576) bytes without consuming the body, so
            // the caller can still read all of it. Longer bodies are logged cut at that size.
            ResponseBody peeked = response.peekBody(MAX_BODY);
            Log.d(TAG, peeked.string());
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    private static Charset charsetOf(MediaType contentType) {
        Charset utf8 = Charset.forName("UTF-8");
        return contentType == null ? utf8 : contentType.charset(utf8);
    }
}
