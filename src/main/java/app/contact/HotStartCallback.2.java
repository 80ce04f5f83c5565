package app.contact;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.net.observer.ResponseObserver;

/**
 * Relays hot-start results to the task's callback, when one was given.
 */
public class HotStartCallback extends ResponseObserver<JsonObject> {
    public final HotStartTask task;

    public HotStartCallback(HotStartTask task) {
        super();
        this.task = task;
    }

    @Override
    public void handleFailure(int code, String msg, JsonObject data) {
        if (task.callback != null) {
            task.callback.onFailure(code, msg, data);
        }
    }

    @Override
    public void handleSuccess(JsonObject data) {
        // A null body becomes a failure with code -1 and the data_error text.
        if (data == null) {
            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
            return;
        }
        if (task.callback != null) {
            task.callback.onResponse(data);
        }
    }
}
