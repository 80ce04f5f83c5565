package app.contract;

import client.platform.core.callback.ResponseCallback;

/**
 * Settings of one message type: pin and do-not-disturb flags, ignoring and deleting its messages.
 */
public interface PagedDataModel {
    void deleteMessages(ResponseCallback callback);

    void ignoreMessages(ResponseCallback callback);

    int getEnableFlag();

    int getTopFlag();

    void setTop(boolean top, ResponseCallback callback);

    void loadLocalSettings(ResponseCallback callback);

    /**
     * noDisturb is a boxed Boolean, so null is a possible argument.
     */
    void setNoDisturb(Boolean noDisturb, ResponseCallback callback);

    void loadServerSettings(ResponseCallback callback);
}
