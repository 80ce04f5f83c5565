/*
 * Loads contacts and recent contacts; each reports through an untyped ResponseCallback.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

public interface ContactLoader {
    void loadContacts(ResponseCallback callback);

    void loadRecent(ResponseCallback callback);
}
