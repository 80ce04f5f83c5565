package app.base.core.data.intercept;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The first interceptor of every API client. The app's requests need no change at this point
 * (Authorization, clientid and params encryption are done by the clients' AuthInterceptor), so the
 * request is passed on as it is.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
