package app.frame.core.net;

import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;

import app.core.util.AppSession;
import net.jalvovia.ApiServiceFactory;
import net.jalvovia.ApiServiceManager;

import okhttp3.MediaType;

/**
 * Entry point for the app's Retrofit services and its Authorization header. Services come from
 * one {@link ApiServiceManager}, which caches a client per security setting and a Retrofit per
 * base URL; each method returns null when no service can be made (e.g. an empty base URL).
 * <ul>
 * <li>{@link #createApi}: client with Authorization, params encrypted per the session's
 * security setting;</li>
 * <li>{@link #createBasicApi}: same encryption, no Authorization (calls made before login);</li>
 * <li>{@link #create(String, Class)}: client with Authorization that leaves params as they are
 * (its callers encrypt params themselves);</li>
 * <li>{@link #create(String, Class, SecurityParam)}: client without Authorization using the given
 * security setting.</li>
 * </ul>
 */
public class ApiClient {

    /**
     * Content type of the app's request bodies (form fields).
     */
    public static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final ApiServiceFactory factory = new ApiServiceManager();

    public static <T> T createApi(String baseUrl, Class<T> serviceClass) {
        return factory.createDefaultSecureService(baseUrl, serviceClass);
    }

    public static <T> T createBasicApi(String baseUrl, Class<T> serviceClass) {
        return factory.createDefaultService(baseUrl, serviceClass);
    }

    public static <T> T create(String baseUrl, Class<T> serviceClass) {
        return factory.createSecureService(baseUrl, serviceClass, new SecurityParam(0));
    }

    public static <T> T create(String baseUrl, Class<T> serviceClass, SecurityParam param) {
        return factory.createService(baseUrl, serviceClass, param);
    }

    /**
     * The Authorization header value for the stored user token: "Bearer " + access_token, or ""
     * when there is no token.
     */
    public static String getAuthorization() {
        String accessToken = AppSession.getInstance().getUserToken().optString("access_token");
        if (TextUtils.isEmpty(accessToken)) {
            return "";
        }
        return "Bearer " + accessToken;
    }

    /**
     * Same as {@link #getAuthorization()}.
     */
    public static String getAuthToken() {
        return getAuthorization();
    }

    /**
     * Same as {@link #getAuthorization()}.
     */
    public static String getToken() {
        return getAuthorization();
    }
}
