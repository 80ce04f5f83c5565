/*
 * Contract for loading home-screen card data. Network-style calls take a ResponseCallback. Lookups
 * for portals, applications and card search return RxJava Observables. Plain getters return lists
 * directly.
 */
package app.home.contract;

import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.List;

public interface CardRepository {

    void fetchCardDetails(ResponseCallback<JsonObject> responseCallback);

    /**
     * Returns synchronously, unlike the fetch methods, which deliver results through their
     * callback.
     */
    List<CardDetailBean> getCardDetails();

    List<PortalBean> getCachedPortalBeans();

    List<QuickBean> getAppQuickStart();


    /**
     * Looks up portals for one tab guid.
     */
    io.reactivex.Observable<List<PortalBean>> getPortal(String tabGuid);

    io.reactivex.Observable<List<ApplicationBean>> loadApplications(CardDetailBean cardDetailBean);

    /**
     * Emits a Pair of matching cards and a Boolean for the given keyword and cards string.
     */
    io.reactivex.Observable<Pair<List<CardDetailBean>, Boolean>> searchCards(String keyword, String cards);


    void fetchUserInfo(ResponseCallback<UserInfoBean> responseCallback);


    /**
     * Longitude comes before latitude.
     */
    void fetchByLocation(double lon, double lat, ResponseCallback<JsonObject> callback);

    void fetchCertificates(ResponseCallback<List<CertInfoBean>> responseCallback);

    void fetchAccountCards(String openId, ResponseCallback<JsonObject> responseCallback);

    void fetchCardsByType(String cardType, ResponseCallback<JsonObject> responseCallback);
}
