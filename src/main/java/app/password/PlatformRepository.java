/*
 * Home-screen data access. It fetches nearby platforms, the home tab configuration and the portal
 * list for a tab, and it selects a platform. Retrofit calls run through SimpleRequest and turn
 * failures into code -1 with no original data. The tab list passes failure details through. The
 * portal list is parsed by a shared Gson instance and kept in the public portals field. A null
 * call or observable from the API factory ends the method without any callback.
 */
package app.password;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.home.contract.HomeRepository;
import okhttp3.ResponseBody;
import retrofit2.Call;
import io.reactivex.Observable;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import app.net.observer.BaseObserver;
import app.net.observer.ResponseObserver;
import app.net.observer.ResponseTransformer;

import java.util.List;

public class PlatformRepository implements HomeRepository {
    /**
     * Holds the list from the most recent successful fetchPortals. It stays null until then.
     */
    public List<PortalBean> portals;
    public final Gson gson = new Gson();

    @Override
    public void fetchPlatforms(double longitude, double latitude, final ResponseCallback<List<PlatformBean>> callback) {
        // The third argument is passed through unchanged.
        Call<ResponseBody> stringCall = BztApiCall.getnearestplatforms(longitude, latitude, 5);
        if (stringCall == null) {
            return;
        }
        new SimpleRequest<List<PlatformBean>>(stringCall, new ResponseCallback<List<PlatformBean>>() {
            @Override
            public void onResponse(List<PlatformBean> result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(-1, errorMsg, null);
                }
            }
        }).call();
    }

    @Override
    public void fetchHomeConfig(final ResponseCallback<JsonObject> callback) {
        // Observed on the IO schedulers; the error code and original data reach the caller
        // unchanged.
        Observable observable = SystemApiCall.getTabList();
        if (observable == null) {
            return;
        }
        observable.compose(RxSchedulers.io())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int errorCode, String errorMsg, JsonObject oriData) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, oriData);
                        }
                    }

                    @Override
                    public void handleSuccess(JsonObject result) {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }

    @Override
    public void saveSetting(int status, String value, final ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> stringCall = BztApiCall.selectplatform(value);
        if (stringCall == null) {
            return;
        }
        new SimpleRequest<>(stringCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMesasge, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(-1, errorMesasge, null);
                }
            }
        }).call();
    }

    @Override
    public void fetchPortals(String tabGuid, final ResponseCallback<List<PortalBean>> callback) {
        // No scheduler transformer is composed here, unlike fetchHomeConfig.
        Observable<BaseData<JsonObject>> observable = SystemApiCall.getPortal(tabGuid);
        if (observable == null) {
            return;
        }
        observable.compose(new ResponseTransformer<JsonObject, List<PortalBean>>() {
            @Override
            public List<PortalBean> convert(JsonObject data) {
                // The response must contain a "portal" array; its elements are mapped to
                // PortalBean.
                JsonArray jsonArray = data.get("portal").getAsJsonArray();
                // The field is overwritten on every successful conversion, and the same list
                // object is returned to the observer.
                portals = gson.fromJson(jsonArray, new TypeToken<List<PortalBean>>() {
                }.getType());
                return portals;
            }
        }).subscribe(new BaseObserver<List<PortalBean>>() {
            @Override
            public void handleFailure(int errorCode, String errorMessage, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(-1, errorMessage, null);
                }
            }

            @Override
            public void handleData(List<PortalBean> result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

}
