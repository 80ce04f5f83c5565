/*
 * Converts REST responses for portals, cards and card applications into bean lists, each
 * conversion running on the io scheduler through ResponseTransformer. The latest portal and card
 * lists are kept in fields and returned by the getters, which give null until the matching
 * Observable has emitted. Quick-start items come from the configuration entry that
 * PersonalRepository.loadQuickList writes, not from the network.
 */
package app.contact;

import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.core.config.ConfigManager;
import app.contract.CardRepository;
import app.core.util.AppSession;
import app.net.observer.ResponseTransformer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PortalRepository implements CardRepository {
    public final Gson gson = new Gson();
    /**
     * Overwritten by each successful getPortal conversion.
     */
    public List<PortalBean> cachedPortals;
    /**
     * Overwritten by each getCardByProtalGuid conversion and never left null once one has
     * completed.
     */
    public List<CardDetailBean> cachedCards;

    @Override
    public Observable<List<ApplicationBean>> loadApplications(CardDetailBean card) {
        return SystemApiCall.getCardApplications(card).compose(new ResponseTransformer<JsonObject, List<ApplicationBean>>() {
            @Override
            public List<ApplicationBean> convert(JsonObject response) throws Exception {
                List<ApplicationBean> applications;
                // A missing or malformed "list" array is logged and replaced by an empty list, so
                // the Observable emits an empty result rather than an error.
                try {
                    JsonArray apps = response.get("list").getAsJsonArray();
                    applications = gson.fromJson(apps, new TypeToken<List<ApplicationBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    applications = new ArrayList<>();
                }

                return applications;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<CardDetailBean> getCardDetails() {
        return cachedCards;
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // Reads the per-user "AppQuickStart" entry; null means nothing has been cached for this
        // user yet.
        String cachedItems = ConfigManager.getConfigValue(AppSession.getInstance().getUserInfo().optString("loginid_") + "AppQuickStart");
        if (TextUtils.isEmpty(cachedItems)) {
            return null;
        }
        return gson.fromJson(cachedItems, new TypeToken<List<QuickBean>>() {}.getType());
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        return cachedPortals;
    }

    @Override
    public Observable<Pair<List<CardDetailBean>, Boolean>> getCardByProtalGuid(String portalGuid) {
        return SystemApiCall.getCardByProtalGuid(portalGuid, "").compose(new ResponseTransformer<JsonObject, Pair<List<CardDetailBean>, Boolean>>() {
            @Override
            public Pair<List<CardDetailBean>, Boolean> convert(JsonObject responseData) throws Exception {
                // These two reads sit outside the try, so a missing "cardlist" or "hasorderbtn"
                // throws from convert.
                JsonArray cardList = responseData.get("cardlist").getAsJsonArray();
                // Only the string "1" counts as true; "0", "true" or any other value gives false.
                boolean hasorderbtn = TextUtils.equals(responseData.get("hasorderbtn").getAsString(), "1");
                try {
                    // On a parse error, or when the parse yields null, cachedCards becomes an
                    // empty list.
                    cachedCards = gson.fromJson(cardList, new TypeToken<List<CardDetailBean>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedCards = null;
                }
                if (cachedCards == null) {
                    cachedCards = new ArrayList<>();
                }
                return new Pair<>(cachedCards, hasorderbtn);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<PortalBean>> getPortal(String tabGuid) {
        return SystemApiCall.getPortal(tabGuid)
                .compose(new ResponseTransformer<JsonObject, List<PortalBean>>() {
                    @Override
                    public List<PortalBean> convert(JsonObject jsonObject) throws Exception {
                        // Unlike the card path there is no fallback here: a missing "portal" array
                        // throws, and cachedPortals takes whatever Gson returns.
                        JsonArray portalList = jsonObject.get("portal").getAsJsonArray();
                        cachedPortals = gson.fromJson(portalList, new TypeToken<List<PortalBean>>() {}.getType());
                        return cachedPortals;
                    }
                }).subscribeOn(Schedulers.io());
    }
}
