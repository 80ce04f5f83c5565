/*
 * Loads a portal's cards as two lists, shown and not added, displays them, and moves a card
 * between the lists when its item is tapped. Taps change the lists in place and redraw through
 * showContacts(); saveData() then saves the order for the same portal. Both requests show loading
 * through applyLoading, deliver on the main thread and show errors as a toast.
 */
package com.quaralia.app.presenter;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import app.contact.CardSelector;
import app.contract.CardListView;
import app.contract.CardModel;
import app.net.observer.BaseObserver;
import app.net.rx.RxSchedulers;
import lib.frame.core.rx.observer.SimpleResultObserver;
import app.core.util.ToastUtils;
import navbar.PageControl;
import com.quaralia.view.list.listener.OnItemClickListener;

public class EditCardPresenter implements IEditCard.IPresenter {

    /**
     * Fixed at construction; every card list this presenter reads or changes comes from it.
     */
    public final CardModel model = new CardSelector();

    public final PageControl pageControl;
    public final CardListView iView;
    public final String portalGuid;

    public EditCardPresenter(PageControl pageControl, CardListView iView, String portalGuid) {
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
    }

    @Override
    public void start() {
        // pair.first is passed as the shown list and pair.second as the hidden one.
        model.getCards(portalGuid)
                .compose(RxSchedulers.applyLoading(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Pair<List<ICardBean>, List<ICardBean>>>() {
                    @Override
                    public void handleFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void handleData(Pair<List<ICardBean>, List<ICardBean>> pair) {
                        iView.showCardList(pair.first, pair.second);
                    }
                });
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getCardList();
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getNotAddedCards();
    }

    @Override
    public OnItemClickListener getItemClickListener() {
        // Each item view must carry a Boolean tag, where true means the tap came from the shown
        // list. A hidden card goes to the top of the hidden list, while a card being shown is
        // appended to the end of the shown list. For example, tapping shown position 2 moves that
        // card to hidden index 0.
        return (view, v, position) -> {
            List<ICardBean> visiableList = getDisplayCards();
            List<ICardBean> invisiableList = getHiddedCards();

            boolean isVisiable = (Boolean) v.getTag();
            if (isVisiable) {
                ICardBean card = visiableList.get(position);
                visiableList.remove(position);
                invisiableList.add(0, card);
                iView.showContacts();
            } else {
                ICardBean card = invisiableList.get(position);
                invisiableList.remove(position);
                visiableList.add(card);
                iView.showContacts();
            }
        };
    }

    @Override
    public void saveData() {
        // Only the portal guid is passed; on success the view is told to show its no-data state.
        model.saveCardOrder(portalGuid)
                .compose(RxSchedulers.applyLoading(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleResultObserver<JsonObject>() {
                    @Override
                    public void onRequestError(int errorCode, String errorMsg, JsonObject errorDetail) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onRequestSuccess(JsonObject data) {
                        iView.showNoData();
                    }
                });
    }
}
