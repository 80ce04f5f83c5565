package app.contract;

import android.content.Context;

import client.platform.core.callback.ResponseCallback;

public interface KeyValueItem {
    String getKey();

    /**
     * The new value is sent to the server and read back through getValue once accepted.
     */
    void saveValue(Context context, String newValue, ResponseCallback callback);

    String getValue();
}
