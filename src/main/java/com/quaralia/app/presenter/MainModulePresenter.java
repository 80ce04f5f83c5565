/*
 * Drives a tab's home card page. It loads the portals for the tab, loads the cards of the chosen
 * portal and compares them by index with the cards the model held before. It also fills each
 * card's application list and adds a "更多" entry. currentProtalGuid is shared by getCards,
 * getCurrentPortal and refreshCardIfChange, so getCards(String) must run before the other two can
 * target a portal. onDestroy disposes the application subscriptions and clears view and control.
 */
package com.quaralia.app.presenter;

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
import com.quaralia.app.impl.IMainModule;
import com.quaralia.app.view.MainActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.CardRepository;
import app.contract.HomeCardView;
import app.contract.TabsModel;
import app.contact.PortalRepository;
import client.platform.core.callback.ResponseCallback;
import app.net.observer.BaseObserver;
import app.net.rx.RxSchedulers;
import app.net.callback.LoadingView;
import app.core.util.ToastUtils;
import navbar.PageControl;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MainModulePresenter implements IMainModule.IPresenter {

    /**
     * Empty until getCards(String) sets it; getCurrentPortal matches against it and
     * refreshCardIfChange reloads it.
     */
    public String currentProtalGuid = "";

    public HomeCardView view;
    public PageControl control;
    public CardRepository model;
    /**
     * Collects the subscription made in refreshApplicationCards. onDestroy calls dispose() on it before
     * dropping the view and control.
     */
    public CompositeDisposable compositeDisposable;

    /**
     * Passed to model.getPortal to choose which portals this tab loads.
     */
    public String tabGuid;

    public MainModulePresenter(PageControl control, HomeCardView view, String tabGuid) {
        this.compositeDisposable = new CompositeDisposable();
        this.control = control;
        this.view = view;
        this.tabGuid = tabGuid;
        this.model = new PortalRepository();
    }

    @Override
    public List<PortalBean> getCachedPortalBeans() {
       return model.getCachedPortalBeans();
    }

    @Override
    public void getCards(String portalGuid) {
        currentProtalGuid = portalGuid;
        getCards(currentProtalGuid, view, false);
    }

    @Override
    public PortalChildrenBean getCurrentPortal() {
        // Only the children of each cached portal are searched, not the top-level portals. The
        // first child whose portalguid matches is returned, and null comes back when nothing is
        // cached or nothing matches.
        List<PortalBean> portalBeans = model.getCachedPortalBeans();
        if (portalBeans != null) {
            for (PortalBean portal : portalBeans) {
                if (portal.children != null) {
                    for (PortalChildrenBean childrenBean : portal.children) {
                        if (TextUtils.equals(childrenBean.portalguid, currentProtalGuid)) {
                            return childrenBean;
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
     * Maps each new index to the item's old index found with indexOf, which uses equals, or to -1
     * if the item is new. Example: old [A,B,C] and new [C,A,D] give 0→2, 1→0, 2→-1. A duplicate
     * maps to its first old match.
     */
    public <T> SparseIntArray getIndexDiffMapping(List<T> oldList, List<T> newList) {
        SparseIntArray mapping = new SparseIntArray(newList.size());
        for (int i = 0; i < newList.size(); i++) {
            mapping.append(i, oldList.indexOf(newList.get(i)));
        }
        return mapping;
    }


    @Override
    public void getPortal() {
        // Success and failure both call onPortalLoaded, so the view leaves its loading state
        // whatever the result; the portal list itself is not handed to the view here.
        model.getPortal(tabGuid).compose(RxSchedulers.applyLoading(view)).subscribe(new BaseObserver<List<PortalBean>>() {
            @Override
            public void handleFailure(int errorCode, String msg, JsonObject error) {
                ToastUtils.showLongToast(msg);
                if (view != null) {
                    view.onPortalLoaded();
                }
            }

            @Override
            public void handleData(List<PortalBean> portals) {
                if (view == null) {
                    return;
                }
                if (portals.isEmpty()) {
                    view.onPortalLoaded();
                } else {
                    view.onPortalLoaded();

                }
            }
        });
    }

    public String imageTranslateUri(int resId) {
        return Uri.parse("android.resource://" + control.getContext()
                .getResources().getResourcePackageName(resId) + "/"
                + control.getContext().getResources().getResourceTypeName(resId) + "/"
                + control.getContext().getResources().getResourceEntryName(resId)).toString();
    }


    @Override
    public void onDestroy() {
        // Disposed first so pending application loads stop before the view reference is dropped.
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
        // Returns without doing anything unless the host activity is a MainActivity with a
        // presenter and a tabs model; only then is the quick list reloaded, and only failures are
        // toasted.
        Activity act = control.getActivity();
        if (!(act instanceof MainActivity)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) act;
        IMain.IPresenter mainPresenter = mainActivity.getPresenter();
        if (mainPresenter == null) {
            return;
        }
        TabsModel mainModel = mainPresenter.getMainModel();
        if (mainModel == null) {
            return;
        }

        mainModel.loadQuickList(new ResponseCallback<List<QuickBean>>() {
            @Override
            public void onResponse(List<QuickBean> data) {

            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject error) {
                ToastUtils.showLongToast(msg);
            }

        });
    }

    @Override
    public void refreshApplicationCards(List<CardDetailBean> cards) {
        if (cards != null && !cards.isEmpty()) {
            // Each card's applications load through flatMap, a "更多" entry with the add icon is
            // appended and the list is stored on the card. toList waits for every card, so the
            // view gets a single showApplicationCards call.
            Disposable disposable = Observable.fromIterable(cards).flatMap(bean -> model.loadApplications(bean).map(applications -> {
                ApplicationBean more = new ApplicationBean();
                more.setApplicationname("更多");
                more.setImgurl(imageTranslateUri(R.mipmap.img_home_btn_add_icon));
                applications.add(more);
                bean.setApplicationlist(applications);
                return bean;
            })).compose(RxSchedulers.applySchedulers()).toList().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(cardDetailBeans -> {
                view.showApplicationCards(cardDetailBeans);
            }, error -> {
                // On error only the loading state is hidden; no cards are shown.
                error.printStackTrace();
                if (view != null) {
                    view.hideLoading();
                }
            });
            // Added so onDestroy can cancel it.
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void refreshCardIfChange() {
        // Reloads the current portal with changedFinished set, so an existing card list goes to
        // refreshChangedCards.
        getCards(currentProtalGuid, view, true);
    }

    @Override
    public void start() {
        // The quick-start list is read twice, once to update and once to initialize the
        // quick-start area.
        view.updateQuickStart(model.getAppQuickStart());
        view.initQuickStart(model.getAppQuickStart());
    }

    @Override
    public void updateAppQuickStart() {
        view.updateQuickStart(model.getAppQuickStart());
    }

    /**
     * 获取门户首页展示的卡片
     *
     * @param portalguid 门户标识
     * @param loadingView 加载动画
     * @param changedFinished 是否因变化而刷新
     */
    public void getCards(String portalguid, LoadingView loadingView, boolean changedFinished) {
        // Taken before the request so the index mapping compares against the cards held before
        // this load.
        List<CardDetailBean> oldCards = model.getCardDetails();

        model.getCardByProtalGuid(portalguid).compose(RxSchedulers.applyLoading(loadingView)).subscribe(new BaseObserver<Pair<List<CardDetailBean>, Boolean>>() {

            @Override
            public void handleFailure(int errorCode, String msg, JsonObject error) {
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void handleData(Pair<List<CardDetailBean>, Boolean> result) {
                if (view == null) {
                    return;
                }
                List<CardDetailBean> cardList = result.first;
                // The view shows the empty state only when the list is empty and the flag is
                // false. An empty list with a true flag still goes through the loaded path, and
                // the flag is passed on to onCardsLoaded.
                if (cardList.isEmpty() && !result.second) {
                    view.showEmptyView(true);
                } else {
                    view.showEmptyView(false);
                    view.onCardsLoaded(result.second);

                    // With no earlier cards the list is set directly. Otherwise the old-to-new
                    // index mapping is passed along, and changedFinished chooses
                    // refreshChangedCards over updateCards.
                    if (oldCards == null) {
                        view.setCards(cardList);
                    } else {
                        SparseIntArray mapping = getIndexDiffMapping(oldCards, cardList);
                        if (changedFinished) {
                            view.refreshChangedCards(mapping, cardList);
                        } else {
                            view.updateCards(mapping, cardList);
                        }
                    }
                }
            }

        });
    }

}
