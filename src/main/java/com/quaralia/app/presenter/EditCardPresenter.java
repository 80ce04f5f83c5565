package com.quaralia.app.presenter;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import lib.frame.app.contract.IEditCardModel;
import lib.frame.app.contract.IEditCardView;
import lib.frame.app.model.EditCardModel;
import lib.frame.core.rx.observer.ResultObserver;
import lib.frame.core.rx.observer.SimpleResultObserver;
import lib.frame.core.rx.transformer.TransformerUtil;
import app.core.util.ToastUtils;
import navbar.PageControl;
import lib.frame.ui.widget.recycler.RvItemClickListener;

/**
 * Presenter for showing or hiding the cards of one portal. Card moves act in place on the lists
 * the model returns, and nothing is copied here.
 */
public class EditCardPresenter implements IEditCard.IPresenter {

    public final IEditCardModel model = new EditCardModel();

    public final PageControl pageControl;
    public final IEditCardView iView;
    public final String portalGuid;

    public EditCardPresenter(PageControl pageControl, IEditCardView iView, String portalGuid) {
        this.pageControl = pageControl;
        this.iView = iView;
        this.portalGuid = portalGuid;
    }

    @Override
    public void start() {
        model.getCards(portalGuid)
                .compose(TransformerUtil.bindView(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Pair<List<ICardBean>, List<ICardBean>>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, JsonObject errorDetail) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSuccess(Pair<List<ICardBean>, List<ICardBean>> pair) {
                        iView.showCards(pair.first, pair.second);
                    }
                });
    }

    @Override
    public List<ICardBean> getDisplayCards() {
        return model.getDisplayCards();
    }

    @Override
    public List<ICardBean> getHiddedCards() {
        return model.getHiddenCards();
    }

    @Override
    public RvItemClickListener getItemClickListener() {
        // The clicked view's tag must be a Boolean: true means the card is in the shown list. A
        // null tag fails on unboxing. Hidden cards go to the top of the hidden list, and revealed
        // cards go to the end of the shown list.
        return (view, v, position) -> {
            List<ICardBean> visiableList = getDisplayCards();
            List<ICardBean> invisiableList = getHiddedCards();

            boolean isVisiable = (Boolean) v.getTag();
            if (isVisiable) {
                ICardBean card = visiableList.get(position);
                visiableList.remove(position);
                invisiableList.add(0, card);
                iView.refreshCards();
            } else {
                ICardBean card = invisiableList.get(position);
                invisiableList.remove(position);
                visiableList.add(card);
                iView.refreshCards();
            }
        };
    }

    /**
     * The view hears about the save only on success. Errors show just the server message.
     */
    @Override
    public void saveData() {
        model.saveCards(portalGuid)
                .compose(TransformerUtil.bindView(iView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleResultObserver<JsonObject>() {
                    @Override
                    public void onRequestError(int errorCode, String errorMsg, JsonObject errorDetail) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onRequestSuccess(JsonObject data) {
                        iView.onSaveSuccess();
                    }
                });
    }
}
