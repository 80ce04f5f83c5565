package app.contact;

import com.quaralia.app.restapi.SystemApiCall;

import java.util.concurrent.Callable;

import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;

/**
 * Starts the hot-start request when run. The repository argument is not kept.
 */
public class HotStartTask implements Callable {
    public final ResponseCallback callback;

    public HotStartTask(PersonalRepository repo, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        SystemApiCall.appHotStart()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HotStartCallback(this));
        // Returns null immediately. The result arrives later through HotStartCallback.
        return null;
    }
}
