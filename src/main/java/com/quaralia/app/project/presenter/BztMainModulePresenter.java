/*
 * Presenter for the home module, working through a CertRepository behind the CardRepository
 * interface. It loads the portal list for a tab, the cards of the chosen portal and the
 * applications in each card. It also loads certificate and user info and the last and nearest
 * platforms for a location. Card loads keep the previous card list, so the view gets a mapping
 * from new positions to old ones. Card and application subscriptions are collected in one
 * CompositeDisposable, which onDestroy disposes before clearing the view and control.
 */
package com.quaralia.app.project.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.project.bean.CertInfoBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.bean.UserInfoBean;
import com.quaralia.app.project.impl.IBztMainModule;
import com.quaralia.app.project.view.BztModuleFragment;
import com.quaralia.app.view.MainActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.TabsModel;
import app.home.contract.CardRepository;
import app.home.contract.HomeView;
import app.password.CertRepository;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import app.net.callback.LoadingView;
import app.net.observer.BaseObserver;
import app.net.rx.RxSchedulers;
import app.core.util.ToastUtils;
import navbar.PageControl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BztMainModulePresenter implements IBztMainModule.IPresenter {

    /**
     * Empty until getCards(String, String) runs. refreshCardIfChange reloads the cards for this
     * guid, and getCurrentPortal searches for it.
     */
    public String currentProtalGuid = "";
    public CardRepository model;
    public HomeView view;
    public PageControl control;
    public String tabGuid;
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts as an empty bean, and setPlatformData fills it from a location reply. Either platform
     * can become null when a reply holds a JSON null for it.
     */
    public PlatformBean lastPlatform;
    public PlatformBean nearestPlatform;

    public BztMainModulePresenter(PageControl control, HomeView view, String tabGuid) {
        this.lastPlatform = new PlatformBean();
        this.nearestPlatform = new PlatformBean();
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new CertRepository();
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
        // Comes from the repository's cache without a request. getCurrentPortal reads the same
        // cache.
        return model.getCachedPortalBeans();
    }

    @Override
    public void getCards(String portalguid, String portalCutName) {
        // The guid is recorded before the request, so getCurrentPortal reflects it even if the
        // load fails.
        currentProtalGuid = portalguid;
        // Loading shows on the presenter's view. Because this is a first load rather than a
        // refresh, a changed list goes to showOrderedCards and not showCardOrder.
        getCards(portalguid, portalCutName, view, false);
    }

    @Override
    public void getCertCount(String portalcutname) {
        if (model != null) {
            model.fetchAccountCards(portalcutname, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    if (null != json && json.has("certnum")) {
                        if (view != null) {
                            // The JSON text of certnum is parsed as an int, so 3 becomes a tab
                            // count of 3. A reply without certnum, or a failure, leaves the view
                            // unchanged.
                            view.onTabChanged(Integer.parseInt(json.get("certnum").toString()));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                }
            });
        }
    }

    @Override
    public void getCertInfo() {
        if (model != null) {
            model.fetchCertificates(new ResponseCallback<List<CertInfoBean>>() {
                @Override
                public void onResponse(List<CertInfoBean> response) {
                    // The list is passed on unchanged, including when the reply is null.
                    if (view != null) {
                        view.showCertificates(response);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    if (control != null) {
                        control.showToast(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        List<PortalBean> portalBeanList = model.getCachedPortalBeans();
        if (portalBeanList != null) {
            for (PortalBean portal : portalBeanList) {
                List<PortalChildrenBean> childList = portal.children;
                if (childList != null) {
                    for (PortalChildrenBean child: childList) {
                        if (TextUtils.equals(child.portalguid, currentProtalGuid)) {
                            return child;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getCurrentProtalGuid() {
        return currentProtalGuid;
    }

    /**
     * Maps each position in the new list to that item's position in the old list, using equals
     * through indexOf, with -1 for items that are new. For old [A, B] and new [B, C, A] the result
     * is 0→1, 1→-1, 2→0. A duplicate maps to its first old position. append fits because the keys
     * are added in increasing order.
     */
    public <T> SparseIntArray getIndexDiffMapping(List<T> original, List<T> newone) {
        SparseIntArray diffIndexMapping = new SparseIntArray(newone.size());

        for (int indexNew = 0; indexNew < newone.size(); indexNew++) {
            T currentItem = newone.get(indexNew);
            int oldIdx = original.indexOf(currentItem);
            diffIndexMapping.append(indexNew, oldIdx);
        }

        return diffIndexMapping;
    }

    @Override
    public void getLastArea(double last_lat, double last_long) {
        if (model != null) {
            model.fetchByLocation(last_lat, last_long, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    if (json != null) {
                    if (json.has("last")) {
                        // A JSON null clears the stored platform, while a missing key leaves it as
                        // it was.
                        JsonObject lastJson = json.get("last").isJsonNull() ? null : json.get("last").getAsJsonObject();
                            setPlatformData(lastJson, true);
                    }
                    if (json.has("nearest")) {
                        JsonObject nearestJson = json.get("nearest").isJsonNull() ? null : json.get("nearest").getAsJsonObject();
                            setPlatformData(nearestJson, false);
                    }
                        // The view gets both platforms together, and either can be null. A key
                        // that no reply has carried leaves the empty bean made in the constructor.
                        // Failures are ignored.
                        if (view != null) {
                            view.updatePlatform(lastPlatform, nearestPlatform);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                }
            });
        }
    }

    @Override
    public void getMainpageInfo() {
        if (model != null) {
            model.fetchUserInfo(new ResponseCallback<UserInfoBean>() {
                @Override
                public void onResponse(UserInfoBean response) {
                    if (view != null) {
                        view.showUserInfo(response);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    // User info goes straight to the view. A failure shows only as a toast on the
                    // control.
                    if (control != null) {
                        control.showToast(errorMsg);
                    }
                }
            });
        }
    }

    @Override
    public void getPortal() {
        if (model != null) {
            // Only failures are surfaced here, as a long toast. The platform lookup needs the
            // cached portal list, so the location request waits for it.
            model.getPortal(tabGuid).compose(RxSchedulers.applyLoading(view))
                    .subscribe(new BaseObserver<List<PortalBean>>() {
                        @Override
                        public void handleFailure(int errorCode, String errorMsg, JsonObject object) {
                            ToastUtils.showLongToast(errorMsg);
                        }

                        @Override
                        public void handleData(List<PortalBean> portalBeanList) {
                            // The location request is made only when the view is a
                            // BztModuleFragment. Other HomeView types get no follow-up from a
                            // successful load, and the list itself is not passed on.
                            if (view instanceof BztModuleFragment) {
                                ((BztModuleFragment) view).requestLocation();
                            }
                        }
                    });
        }
    }

    @Override
    public void getTabList() {
        // Handles the tab list the same way as the platform chooser: a changed list is stored, and
        // the refresh event is posted on success and failure alike.
        model.fetchCardDetails(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                if (null != json && json.has("tablist")) {
                    String tabListJson = json.get("tablist").getAsJsonArray().toString();
                    if (!TextUtils.equals(tabListJson, ConfigManager.getConfigValue("tabList"))) {
                        ConfigManager.setConfigValue("tabList", tabListJson);
                    }
                }
                // 通知刷新标签页
                EventBus.getDefault().post(new EventMessage(1114119));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                EventBus.getDefault().post(new EventMessage(1114119));
            }
        });
    }

    public String imageTranslateUri(int photoId) {
        return Uri.parse("android.resource://" + control.getContext().getResources().getResourcePackageName(photoId) + "/" + control.getContext().getResources().getResourceTypeName(photoId) + "/" + control.getContext().getResources().getResourceEntryName(photoId)).toString();
    }

    @Override
    public void onDestroy() {
        // Disposing first keeps pending card and application streams added to it from reaching a
        // view that is about to be cleared.
        compositeDisposable.dispose();
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void refreshAppQuickStart() {
        if (control != null) {
            Activity activity = control.getActivity();
            if (activity instanceof MainActivity) {
                IMain.IPresenter pre = ((MainActivity) activity).getPresenter();
                if (pre != null) {
                    TabsModel tabsModel = pre.getMainModel();
                    if (tabsModel != null) {
                        tabsModel.loadQuickList(new ResponseCallback<List<QuickBean>>() {
                            @Override
                            public void onResponse(List<QuickBean> response) {
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                                ToastUtils.showLongToast(errorMsg);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> cardDetailBeans) {
        if (null != cardDetailBeans && !cardDetailBeans.isEmpty()) {
            // flatMap loads each card's applications concurrently. A More entry with the add icon
            // is appended to the end of each list, and the card receives that list.
            Disposable d = Observable.fromIterable(cardDetailBeans).flatMap(
                    cardDetailBean -> model.loadApplications(cardDetailBean).map(
                            applicationBeans -> {
                                ApplicationBean item = new ApplicationBean();
                                item.setApplicationname("更多");
                item.setImgurl(imageTranslateUri(R.mipmap.img_home_btn_add_icon));
                                applicationBeans.add(item);
                                cardDetailBean.setApplicationlist(applicationBeans);
                                return cardDetailBean;
                            })).compose(RxSchedulers.applySchedulers()).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                                view.showCards(result);
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (view != null) {
                            view.hideLoading();
                        }
                    });
            compositeDisposable.add(d);
        }
    }

    @Override
    public void refreshCardIfChange() {
        // Passes tabGuid as the portal cut name, whereas getCards(String, String) uses the
        // caller's name. isRefresh set to true sends a changed list to showCardOrder.
        getCards(currentProtalGuid, tabGuid, view, true);
    }

    @Override
    public void selectPlatform(String guid) {
        if (model != null) {
            // A successful call makes the view reload its tab list. The reply content is not read.
            model.fetchCardsByType(guid, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    if (view != null) {
                        view.refreshTabList();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject json) {
                    if (control != null) {
                        control.showToast(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Copies platformcode, platformguid and platformname onto the last or nearest bean, and
     * creates the bean if an earlier null cleared it. Fields absent from the JSON keep their old
     * values, so {platformname: X} after a reply with code 1 leaves code 1 and name X. A null
     * object sets the chosen bean to null.
     */
    public void setPlatformData(JsonObject platform, boolean islast) {
        if (islast) {
            if (null != platform) {
                if (lastPlatform == null) {
                    lastPlatform = new PlatformBean();
                }
                if (platform.has("platformcode")) {
                    lastPlatform.setPlatformcode(platform.get("platformcode").getAsString());
                }
                if (platform.has("platformguid")) {
                    lastPlatform.setPlatformguid(platform.get("platformguid").getAsString());
                }
                if (platform.has("platformname")) {
                    lastPlatform.setPlatformname(platform.get("platformname").getAsString());
                }
            } else {
                lastPlatform = null;
            }
        } else {
            if (null != platform) {
                if (nearestPlatform == null) {
                    nearestPlatform = new PlatformBean();
                }
                if (platform.has("platformcode")) {
                    nearestPlatform.setPlatformcode(platform.get("platformcode").getAsString());
                }
                if (platform.has("platformguid")) {
                    nearestPlatform.setPlatformguid(platform.get("platformguid").getAsString());
                }
                if (platform.has("platformname")) {
                    nearestPlatform.setPlatformname(platform.get("platformname").getAsString());
                }
            } else {
                nearestPlatform = null;
            }
        }
    }

    @Override
    public void start() {

        // Quick-start entries come straight from the repository without a request.
        // updateAppQuickStart does the same.
        view.showQuickStart(model.getAppQuickStart());
    }

    @Override
    public void updateAppQuickStart() {

        view.showQuickStart(model.getAppQuickStart());
    }

    public void getCards(String portalguid, String portalCutName, LoadingView view_, boolean isRefresh) {
        // The old card list is read before the search, so the mapping compares the cards before
        // and after this load. Loading shows on view_, which both callers in this class set to the
        // presenter's view.
        List<CardDetailBean> oldCardList = model.getCardDetails();
        model.searchCards(portalguid, portalCutName).compose(RxSchedulers.applyLoading(view_))
                .subscribe(new BaseObserver<Pair<List<CardDetailBean>, Boolean>>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        // The subscription joins the shared disposable, so onDestroy cancels a
                        // load that has not finished.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void handleFailure(int errorCode, String errorMsg, JsonObject object) {
                        ToastUtils.showLongToast(errorMsg);
                    }

                    @Override
                    public void handleData(Pair<List<CardDetailBean>, Boolean> pair) {
                        List<CardDetailBean> cardBeanList = pair.first;
                        // The Boolean in the pair goes to setRefreshing. An empty list with false
                        // returns early after disabling swipe, so the view keeps its current
                        // cards.
                        if (cardBeanList.isEmpty() && !pair.second) {
                            view.setSwipeEnabled(false);
                            return;
                        }
                        view.setSwipeEnabled(false);
                        view.setRefreshing(pair.second);
                        // Without a previous card list, the cards go to showHiddenCards with no
                        // mapping. Otherwise the mapping goes along with them; for example, old
                        // [A, B] and new [B, A] give 0→1, 1→0.
                        if (oldCardList == null) {
                            view.showHiddenCards(cardBeanList);
                        } else {
                            SparseIntArray indexInfo = getIndexDiffMapping(oldCardList, cardBeanList);
                            if (isRefresh) {
                                view.showCardOrder(indexInfo, cardBeanList);
                            } else {
                                view.showOrderedCards(indexInfo, cardBeanList);
                            }
                        }
                    }
                });
    }

}
