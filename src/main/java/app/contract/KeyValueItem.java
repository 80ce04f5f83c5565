package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

public interface KeyValueItem {
    String getKey();

    /**
     * default_value is passed in with the load, and the value is read back through getValue.
     */
    void loadValue(Context context, String default_value, ResponseCallback callback);

    String getValue();
}
