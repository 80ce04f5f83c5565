/*
 * Wraps the hot-start request as a Callable so a task runner can start it, and hands the reply to
 * the stored callback through HotStartCallback.
 */
package app.contact;

import com.quaralia.app.restapi.SystemApiCall;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;

import java.util.concurrent.Callable;

public class HotStartTask implements Callable<Object>
{
    
    public final ResponseCallback<JsonObject> callback;
    
    public HotStartTask(LaunchService launchService, ResponseCallback<JsonObject> callback)
    {
        this.callback = callback;
    }
    
    /**
     * The repository argument is not kept.
     */
    public HotStartTask(PersonalRepository repo, ResponseCallback<JsonObject> callback)
    {
        this.callback = callback;
    }
    
    @Override
    public Object call()
            throws Exception
    {
        // Returns null as soon as the subscription is made, so the reply never comes back as a
        // return value and reaches the callback instead.
        SystemApiCall.appHotStart().compose(RxSchedulers.io()).subscribe(new HotStartCallback(this));
        
        return null;
    }
}
