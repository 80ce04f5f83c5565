package app.framework.web.service;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.core.util.AppSession;
import frame.mobile.core.net.ServiceCreator;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Unified application authentication (auth.getUserAuthCode): the platform issues, for the
 * signed-in user, an authorisation code for the application with the given app key.
 * {@code POST appcenter/getuserauthcode} with params = {"appkey"}; custom is handed to the page
 * as it is (e.g. {"authcode": ...}).
 */
public class ServiceFactory {

    public interface Service {
        @FormUrlEncoded
        @POST("appcenter/getuserauthcode")
        Observable<BaseData<Map<String, Object>>> getUserAuthCode(@Field("params") String params);
    }

    /**
     * Null when no service can be made.
     */
    public static Observable<BaseData<Map<String, Object>>> getService(String appKey) {
        Service service = ServiceCreator.createService(getPlatformRestUrl(), Service.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", appKey);
        return service.getUserAuthCode(params.toString());
    }

    /**
     * The platform's REST address, ending in "/".
     */
    public static String getPlatformRestUrl() {
        String url = AppSession.getInstance().getPlatformUrl();
        return url.endsWith("/") ? url : url + "/";
    }
}
