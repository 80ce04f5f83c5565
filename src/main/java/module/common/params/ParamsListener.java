package module.common.params;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells interested parts of the app that new start parameters were stored: each callback in
 * listeners gets the whole parameter object.
 */
public class ParamsListener {

    public interface Callback {
        void onParams(JsonObject params);
    }

    public static final List<Callback> listeners = new CopyOnWriteArrayList<>();

    public static void dispatchParams(JsonObject params) {
        for (Callback callback : listeners) {
            callback.onParams(params);
        }
    }
}
