/*
 * Organization presenter: synchronous getters return the org list and the parent OU list. Callback
 * calls load and delete recent contacts, search, and update an org, and updateOrg is the only one
 * whose callback is typed to JsonObject.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface OrgPresenter {
    List<Map<String, String>> getOrgList();

    List<Map<String, String>> getParentOUList();

    void loadRecentContacts(ResponseCallback callback);

    void deleteRecentContact(int index, ResponseCallback callback);

    void searchOrg(String keyword, ResponseCallback callback);

    void updateOrg(int type, Map<String, String> params, ResponseCallback<JsonObject> callback);
}
