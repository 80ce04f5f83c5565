/*
 * Card and certificate data access built on the portal repository. Most methods build a Retrofit
 * call and run it through SimpleRequest. They wrap the caller's callback so that a null callback
 * is skipped and failures arrive with code -1 and no original data. fetchCardDetails instead
 * subscribes to the tab-list observable on the IO schedulers and passes failure details through
 * unchanged. searchCards returns an Observable rather than taking a callback. Every method returns
 * without calling back when the API factory yields null.
 */
package app.password;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.contact.PortalRepository;
import app.home.contract.CardRepository;
import okhttp3.ResponseBody;
import retrofit2.Call;
import io.reactivex.Observable;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;
import app.net.observer.ResponseObserver;
import app.net.observer.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

public class CertRepository extends PortalRepository implements CardRepository {

    /**
     * Despite the name, this fetches the tab list, the same call
     * PlatformRepository.fetchHomeConfig makes.
     */
    @Override
    public void fetchCardDetails(final ResponseCallback<JsonObject> callback) {
        Observable observable = SystemApiCall.getTabList();
        // A null observable ends the call silently, so the callback is never invoked.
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
    public void fetchCardsByType(String type, final ResponseCallback<JsonObject> callback) {
        // A failure here is rewritten to code -1 with null data, so callers cannot tell server
        // errors apart.
        Call<ResponseBody> stringCall = BztApiCall.selectplatform(type);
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
    public void fetchByLocation(double longitude, double latitude, final ResponseCallback<JsonObject> callback) {
        // The coordinates are passed on in longitude, latitude order.
        Call<ResponseBody> stringCall = BztApiCall.getplatform(longitude, latitude);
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
            public void onFailure(int errorCode, String errorMsg, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(-1, errorMsg, null);
                }
            }
        }).call();
    }

    @Override
    public void fetchCertificates(final ResponseCallback<List<CertInfoBean>> callback) {
        // SimpleRequest converts the response body to a List of CertInfoBean from the declared
        // callback type.
        Call<ResponseBody> stringCall = BztApiCall.getCertlist();
        if (stringCall == null) {
            return;
        }
        new SimpleRequest<List<CertInfoBean>>(stringCall, new ResponseCallback<List<CertInfoBean>>() {
            @Override
            public void onResponse(List<CertInfoBean> result) {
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
    public void fetchAccountCards(String loginIdString, final ResponseCallback<JsonObject> callback) {
        // The login id is sent as given; this method does no check on empty or null.
        Call<ResponseBody> stringCall = BztApiCall.getCertCount(loginIdString);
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
            public void onFailure(int errorCode, String errorMsg, JsonObject oriData) {
                if (callback != null) {
                    callback.onFailure(-1, errorMsg, null);
                }
            }
        }).call();
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> searchCards(String portalGuid, String query) {
        // Unlike the other methods, a null observable here returns null. Callers must check for
        // null before subscribing.
        Observable<BaseData<JsonObject>> observable = SystemApiCall.getCardByProtalGuid(portalGuid, query);
        if (observable == null) {
            return null;
        }
        return observable.compose(new ResponseTransformer<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
            @Override
            public Pair<List<CardDetailBean>, Boolean> convert(JsonObject data) {
                // A response missing either key yields null instead of a pair. It returns before
                // cachedCards is touched, so the previous list stays cached.
                if (!data.has("cardlist") || !data.has("hasorderbtn")) {
                    return null;
                }

                JsonArray jsonArray = data.get("cardlist").getAsJsonArray();
                // Only the exact string "1" enables the order button. For example, "1" gives true,
                // while "0", "true" or "" give false.
                boolean hasOrderBtn = TextUtils.equals(data.get("hasorderbtn").getAsString(), "1");
                try { // 此处防止解析卡券列表出错
                    // cachedCards and gson are inherited fields. The parsed list is also kept in
                    // cachedCards after the pair is returned.
                    cachedCards = gson.fromJson(jsonArray, new TypeToken<List<CardDetailBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedCards = null;
                }
                // cachedCards is a field, so it is cleared after a failed parse; a null result
                // becomes an empty list, so the pair never carries null.
                if (cachedCards == null) {
                    cachedCards = new ArrayList<>();
                }
                return new Pair<>(cachedCards, hasOrderBtn);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

	@Override
    public void fetchUserInfo(final ResponseCallback<UserInfoBean> callback) {
        // The main-page info is converted to a UserInfoBean from the callback's declared type.
        Call<ResponseBody> stringCall = BztApiCall.getMainpageInfo();
        if (stringCall == null) {
            return;
        }
        new SimpleRequest<UserInfoBean>(stringCall, new ResponseCallback<UserInfoBean>() {
            @Override
            public void onResponse(UserInfoBean result) {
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

}
