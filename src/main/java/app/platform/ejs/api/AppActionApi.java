package app.platform.ejs.api;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.core.util.AppSession;
import frame.mobile.core.net.ServiceCreator;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * State of the applet menu's actions for the signed-in user, asked from the platform when the
 * menu opens: {@code POST appcenter/getapplicationaction} with the form field params =
 * {"applicationguid": guid}; custom holds "added" ("1" when the applet is among the user's usual
 * applications, which the menu then offers to remove).
 */
public class AppActionApi {

    public interface Service {
        @FormUrlEncoded
        @POST("appcenter/getapplicationaction")
        Observable<BaseData<JsonObject>> getApplicationAction(@Field("params") String params);
    }

    /**
     * Null when no service can be made; the menu then does not open.
     */
    public static Observable<BaseData<JsonObject>> fetchAction(String applicationGuid) {
        Service service = ServiceCreator.createService(getPlatformRestUrl(), Service.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("applicationguid", applicationGuid);
        return service.getApplicationAction(params.toString());
    }

    /**
     * The platform's REST address, ending in "/".
     */
    public static String getPlatformRestUrl() {
        String url = AppSession.getInstance().getPlatformUrl();
        return url.endsWith("/") ? url : url + "/";
    }
}
