package frame.mobile.core.net;

import app.frame.core.net.ApiClient;

/**
 * Service creation for the platform REST calls: {@link #createService} for calls made by a
 * signed-in user (sends Authorization), {@link #createPreLoginService} for calls made before a
 * login session exists (no Authorization). Both return null when no service can be made.
 */
public class ServiceCreator {

    public static <T> T createService(String baseUrl, Class<T> serviceClass) {
        return ApiClient.createApi(baseUrl, serviceClass);
    }

    public static <T> T createPreLoginService(String baseUrl, Class<T> serviceClass) {
        return ApiClient.createBasicApi(baseUrl, serviceClass);
    }
}
