package platform.framework.ejs.access;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.core.util.AppSession;
import frame.mobile.core.net.ServiceCreator;
import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * JS API access of a web page (event.config): the platform signs, for the signed-in user, the
 * page's app key and domain. {@code POST appcenter/getjsapisignature} with params =
 * {"appkey", "domain"}; custom holds signature, noncestr and timestamp, the signature being the
 * platform's SM2 signature of access_token&timestamp&appkey&noncestr&domain.
 */
public class AccessManager {

    public interface Service {
        @FormUrlEncoded
        @POST("appcenter/getjsapisignature")
        Observable<BaseData<JsonObject>> getSignature(@Field("params") String params);
    }

    public static Observable<BaseData<JsonObject>> getSignature(String appKey, String domain) {
        Service service = ServiceCreator.createService(getPlatformRestUrl(), Service.class);
        if (service == null) {
            return Observable.error(new IllegalStateException("no service"));
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", appKey);
        params.addProperty("domain", domain);
        return service.getSignature(params.toString());
    }

    /**
     * The platform's REST address, ending in "/".
     */
    public static String getPlatformRestUrl() {
        String url = AppSession.getInstance().getPlatformUrl();
        return url.endsWith("/") ? url : url + "/";
    }
}
