package app.contact;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import e.a.l_2;
import e.a.v.e_2;

/**
 * Maps the joined card-id string to an order request for a fixed guid; the CardSelector argument
 * is not kept.
 */
public class OrderCardMapper implements e_2<String, l_2<BaseData<JsonObject>>> {

    public final String guid;

    public OrderCardMapper(CardSelector cardSelector, String guid) {
        this.guid = guid;
    }

    /**
     * param is the ';'-joined id string built in CardSelector.loadCards.
     */
    @Override public l_2<BaseData<JsonObject>> a(String param) throws Exception {
        return SystemApiCall.orderMyCard(param, guid);
    }
}
