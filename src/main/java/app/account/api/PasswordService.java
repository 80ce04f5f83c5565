/*
 * Declares the password change request, which takes old and new passwords and reports through a
 * response callback.
 */
package app.account.api;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public interface PasswordService {
    void editPassword(String oldPwd, String newPwd, ResponseCallback<JsonObject> callback);
}
