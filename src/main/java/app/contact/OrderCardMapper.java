/*
 * Maps the ';'-joined card id string to the SystemApiCall.orderMyCard request for the guid given
 * at construction, for use inside a flatMap.
 */
package app.contact;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class OrderCardMapper implements Function<String, ObservableSource<BaseData<JsonObject>>> {

    public final String guid;

    public OrderCardMapper(CardSelector cardSelector, String guid) {
        this.guid = guid;
    }

    /**
     * param is the ';'-joined id string built in CardSelector.saveCardOrder.
     */
    @Override public ObservableSource<BaseData<JsonObject>> apply(String param) throws Exception {
        return SystemApiCall.orderMyCard(param, guid);
    }
}
