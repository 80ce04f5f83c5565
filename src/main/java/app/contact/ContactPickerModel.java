/*
 * Holds the state behind a contact picker and fills it through named bridge providers. contacts is
 * the current list, either recent contacts or the org units and users of one org, and parentStack
 * is the path of org units above it. A request edits these lists only on success and then calls
 * the caller's callback with null, so callers read results through getOrgList and getParentOUList.
 * Failures are forwarded unchanged and leave the lists as they were. Both getters return the live
 * lists, which later responses keep mutating.
 */
package app.contact;

import android.content.Context;

import com.quaralia.baidumap.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.contract.OrgPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerModel implements OrgPresenter {

    private final Context context;
    /**
     * Ordered path of org units: updateOrg trims or extends it, and searchOrg replaces it
     * wholesale.
     */
    private final List<Map<String, String>> parentStack;
    private final List<Map<String, String>> contacts;
    private final Gson gson;

    public ContactPickerModel(Context context) {
        this.context = context;
        parentStack = new ArrayList<>();
        contacts = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public void loadRecentContacts(ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getRecentContacts");
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.localOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Replaces contacts with the "infolist" array of the local provider, each item a
                // string map, so any previous org listing is dropped.
                List<Map<String, String>> items = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {}.getType());
                contacts.clear();
                contacts.addAll(items);
                // A null callback is allowed in every request here, and the data goes only into
                // the lists, so onResponse gets null.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, extra);
                }
            }
        });
    }

    @Override
    public void deleteRecentContact(int index, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteRecentContacts");
        // index must be valid in contacts when this is called; the entry at that index is removed
        // only after the provider confirms the delete.
        final Map<String, String> contact = contacts.get(index);
        // The provider identifies the entry to delete by its userguid value.
        param.put("userguid", contact.get("userguid"));
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.localOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The entry is removed by value, so a reload between the request and this response
                // does not shift which entry is removed.
                contacts.remove(contact);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, extra);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getOrgList() {
        return contacts;
    }

    @Override
    public void searchOrg(String query, ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getParentOUList");
        // The query is sent as the ouguid parameter of a server-side getParentOUList call.
        param.put("ouguid", query);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, String>> items = gson.fromJson(jsonObject.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {}.getType());
                parentStack.clear();
                parentStack.addAll(items);
                // The response order is reversed, so its last item ends at index 0 and its first
                // item at the end of the stack.
                Collections.reverse(parentStack);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, extra);
                }
            }
        });
    }

    @Override
    public void updateOrg(int source, Map<String, String> org, ResponseCallback<JsonObject> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getOUAndUserList");
        // A null org requests the list with an empty ouguid.
        param.put("ouguid", org != null ? org.get("ouguid") : "");
        // A source of 0 selects the local provider, and every other value selects the server one.
        String provider = source == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        BridgeDispatcher.getInstance().invokeByName(context, provider, param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                List<Map<String, String>> ouList = gson.fromJson(jsonObject.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {}.getType());
                List<Map<String, String>> userList = gson.fromJson(jsonObject.getAsJsonArray("userlist"), new TypeToken<List<Map<String, String>>>() {}.getType());
                contacts.clear();
                // When the contact_user_top resource is "1", users come before org units; any
                // other value puts org units first.
                if ("1".equals(context.getString(R.string.contact_user_top))) {
                    contacts.addAll(userList);
                    contacts.addAll(ouList);
                } else {
                    contacts.addAll(ouList);
                    contacts.addAll(userList);
                }
                // Runs after contacts is filled, so both lists describe the same org by the time
                // the callback fires.
                updateParentStack(org);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, extra);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getParentOUList() {
        return parentStack;
    }

    /**
     * Makes parentStack end at target. If target is found at index i, entries after i are dropped:
     * [A, B, C] with target B gives [A, B]. If it is not found and is non-null, it is appended:
     * [A, B] with D gives [A, B, D]. indexOf uses Map.equals, so a map with the same entries
     * counts as found.
     */
    private void updateParentStack(Map<String, String> target) {
        if (parentStack == null) {
            return;
        }
        int index = parentStack.indexOf(target);
        if (index > -1) {
            // With one entry the index can only be 0 and the trim would keep everything, so it is
            // skipped.
            if (parentStack.size() > 1) {
                // subList is a view of parentStack, so it is copied before clear; clearing first
                // would invalidate the view.
                List<Map<String, String>> trimmed = new ArrayList<>(parentStack.subList(0, index + 1));
                parentStack.clear();
                parentStack.addAll(trimmed);
            }
        } else if (target != null) {
            parentStack.add(target);
        }
    }
}
