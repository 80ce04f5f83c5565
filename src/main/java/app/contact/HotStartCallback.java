/*
 * Delivers the hot-start reply to the callback held by its HotStartTask. A null payload becomes a
 * failure with code -1 and the data_error text, and when no callback is set both outcomes are
 * dropped.
 */
package app.contact;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.net.observer.ResponseObserver;

public class HotStartCallback extends ResponseObserver<JsonObject>
{
    
    public final HotStartTask task;
    
    public HotStartCallback(HotStartTask task)
    {
        this.task = task;
    }
    
    @Override
    public void handleFailure(int code, String message, JsonObject error)
    {
        if (task.callback != null)
        {
            task.callback.onFailure(code, message, error);
        }
    }
    
    @Override
    public void handleSuccess(JsonObject data)
    {
        if (data == null)
        {
            // Routing through handleFailure means callers receive onFailure here, never onResponse
            // with null.
            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
        }
        else
        {
            if (task.callback != null)
            {
                task.callback.onResponse(data);
            }
        }
    }
}
