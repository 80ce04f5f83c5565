/*
 * Loads the cards a user can operate, split into added and not-added lists, and saves the order of
 * the added cards. getCards fetches by guid, parses the "add" and "notadd" arrays with Gson into
 * the two public fields and emits them as a Pair. saveCardOrder then reads addedCards, so it needs
 * a prior getCards result.
 */
package app.contact;

import android.util.Pair;

import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.bean.OrderCardBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.contract.CardModel;
import app.core.util.StringUtils;
import app.net.observer.ResponseTransformer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

public class CardSelector implements CardModel {

    public Gson gson = new Gson();
    /**
     * Captured with an anonymous TypeToken subclass so Gson keeps the generic element type and
     * builds OrderCardBean items rather than untyped maps.
     */
    public Type cardListType = new TypeToken<List<OrderCardBean>>() {
    }.getType();

    @Override
    public List<ICardBean> getCardList() {
        return addedCards;
    }

    public List<ICardBean> addedCards;
    public List<ICardBean> notAddedCards;

    @Override
    public List<ICardBean> getNotAddedCards() {
        return notAddedCards;
    }

    @Override
    public Observable<Pair<List<ICardBean>, List<ICardBean>>> getCards(String guid) {
        // The transformer sits downstream of observeOn, so the conversion below runs on an io
        // thread.
        return SystemApiCall.getCanOperateCard(guid).observeOn(Schedulers.io()).compose(
                new ResponseTransformer<JsonObject, Pair<List<ICardBean>, List<ICardBean>>>() {
                    @Override public Pair<List<ICardBean>, List<ICardBean>> convert(JsonObject jsonObject)
                            throws Exception {
                        // Both fields are overwritten during conversion, so getCardList and
                        // getNotAddedCards reflect the latest response.
                        addedCards = gson.fromJson(jsonObject.get("add"), cardListType);
                        notAddedCards = gson.fromJson(jsonObject.get("notadd"), cardListType);
                        // The first element is the added cards and the second the not-added ones,
                        // the same list objects the getters return.
                        return new Pair<List<ICardBean>, List<ICardBean>>(addedCards, notAddedCards);
                    }
                });
    }

    @Override
    public Observable<BaseData<JsonObject>> saveCardOrder(String guid) {
        // Observable.just rejects null, so addedCards must already be set by getCards. Ids are
        // joined with ';', so ids 3 and 7 give "3;7;" before trimEdges handles the ';' at the
        // ends.
        return Observable.just(addedCards).map(cardBeans -> {
                    StringBuilder builder = new StringBuilder();
                    for (ICardBean card : cardBeans) {
                        builder.append(card.getId()).append(';');
                    }
                    return StringUtils.trimEdges(builder.toString(), ";");
                }).subscribeOn(Schedulers.io()).compose(
                upstream -> upstream.flatMap(new OrderCardMapper(this, guid)));
    }
}
