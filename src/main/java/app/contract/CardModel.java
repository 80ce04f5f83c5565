/*
 * Card model whose getCards emits a Pair of two ICardBean lists through RxJava and whose
 * saveCardOrder emits a BaseData result; the two list getters return synchronously.
 */
package app.contract;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.util.List;

public interface CardModel {
    io.reactivex.Observable<BaseData<JsonObject>> saveCardOrder(String key);

    io.reactivex.Observable<Pair<List<ICardBean>, List<ICardBean>>> getCards(String key);

    List<ICardBean> getNotAddedCards();

    List<ICardBean> getCardList();
}
