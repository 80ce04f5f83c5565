/*
 * Keeps two pairs of parallel lists, groups and per-group member lists, for personal and public
 * contact groups, loaded and edited through BridgeDispatcher calls to SERVICE. A load fetches the
 * group list and then each group's members one request after another. Only when every group has
 * answered does it replace the stored lists, so a failure partway leaves the old data. An edit
 * sends one request and, after it succeeds, patches the local lists or reloads them. Index i of
 * groupItems is kept matching index i of memberGroups, which indexOf and updateCount rely on;
 * addGroupMembers needs selectGroup first.
 */
package frame.mobile.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.ContactGroupPresenter;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Personal contact groups (my groups) and public groups with their members, read and edited
 * through the contact provider's server operation.
 * Each list of my groups ends with an "add" entry (objectguid "add") that opens the chooser.
 * The lists are filled in place, so references handed out stay current.
 */
public class CertListLoader implements ContactGroupPresenter {

    /**
     * Operation name every request is dispatched to; the "method" parameter picks the server
     * action.
     */
    public static final String SERVICE = "contact.provider.serverOperation";
    /**
     * Also used by updateCount to leave the entry out of the member count.
     */
    public static final String ADD_ENTRY_GUID = "add";

    public final Context context;
    public final Gson gson = new Gson();
    /**
     * My groups and the members of each, in the same order.
     */
    public final List<Map<String, String>> groupItems = new ArrayList<>();
    public final List<List<Map<String, String>>> memberGroups = new ArrayList<>();
    /**
     * Public groups and the members of each, in the same order.
     */
    public final List<Map<String, String>> favoriteList = new ArrayList<>();
    public final List<List<Map<String, String>>> publicGroupMemberList = new ArrayList<>();
    /**
     * Set by selectGroup and read by addGroupMembers; null until selectGroup is called.
     */
    public String selectedGroupGuid;

    public CertListLoader(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getGroupItems() {
        return groupItems;
    }

    @Override
    public List<List<Map<String, String>>> getMemberGroups() {
        return memberGroups;
    }

    @Override
    public List<Map<String, String>> getFavoriteList() {
        return favoriteList;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return publicGroupMemberList;
    }

    @Override
    public void selectGroup(String groupCode) {
        this.selectedGroupGuid = groupCode;
    }

    /**
     * Loads my groups and then the members of each.
     */
    @Override
    public void refreshGroups(final ResponseCallback callback) {
        // An empty type asks for personal groups, and loadMembersFrom appends the "add" entry only
        // for that type.
        loadGroups("", groupItems, memberGroups, callback);
    }

    /**
     * Loads the public groups and then the members of each.
     */
    @Override
    public void loadGroupTree(ResponseCallback callback) {
        // With type "public", member lists get no "add" entry.
        loadGroups("public", favoriteList, publicGroupMemberList, callback);
    }

    /**
     * Creates a group named groupName, then reloads my groups.
     */
    @Override
    public void createGroup(String groupName, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addGroup");
        params.put("groupname", groupName);
        // After the server accepts, the whole personal list is reloaded, and the callback hears
        // the reload's outcome once, not the create's.
        edit(params, callback, () -> refreshGroups(callback));
    }

    /**
     * Renames the group groupCode to groupName.
     */
    @Override
    public void renameGroup(final String groupCode, final String groupName, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editGroup");
        params.put("groupguid", groupCode);
        params.put("groupname", groupName);
        // Renames every local entry with that guid in place, with no reload.
        edit(params, callback, () -> {
            for (Map<String, String> group : groupItems) {
                if (TextUtils.equals(groupCode, group.get("groupguid"))) {
                    group.put("groupname", groupName);
                }
            }
            done(callback);
        });
    }

    /**
     * Deletes the group groupCode.
     */
    @Override
    public void deleteGroup(final String groupCode, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteGroup");
        params.put("groupguid", groupCode);
        edit(params, callback, () -> {
            for (int i = 0; i < groupItems.size(); i++) {
                if (TextUtils.equals(groupCode, groupItems.get(i).get("groupguid"))) {
                    // Removes the same index from both lists to keep them aligned; stops at the
                    // first match.
                    groupItems.remove(i);
                    memberGroups.remove(i);
                    break;
                }
            }
            done(callback);
        });
    }

    /**
     * Takes the member userCode out of the group groupCode.
     */
    @Override
    public void deleteGroupMember(final String groupCode, final String userCode, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteGroupMember");
        params.put("groupguid", groupCode);
        params.put("userguid", userCode);
        edit(params, callback, () -> {
            // If the group is not in the local list, only the callback is told; no local list
            // changes.
            int index = indexOf(groupCode);
            if (index >= 0) {
                List<Map<String, String>> members = memberGroups.get(index);
                for (int i = 0; i < members.size(); i++) {
                    // Matches on objectguid; only the first matching member is removed.
                    if (TextUtils.equals(userCode, members.get(i).get("objectguid"))) {
                        members.remove(i);
                        break;
                    }
                }
                // Recounts so addresscount reflects the removal.
                updateCount(index);
            }
            done(callback);
        });
    }

    /**
     * Adds the people userGuids ("guid1;guid2;") to the group chosen with selectGroup, then
     * reloads that group's members.
     */
    @Override
    public void addGroupMembers(String userGuids, final ResponseCallback callback) {
        // Captured before the request so a later selectGroup call cannot redirect this result.
        final String groupGuid = selectedGroupGuid;
        Map<String, String> params = new HashMap<>();
        params.put("method", "addGroupMember");
        params.put("groupguid", groupGuid);
        params.put("userguid", userGuids);
        edit(params, callback, () -> {
            final int index = indexOf(groupGuid);
            // The server already added the members, but with no local group there is nothing to
            // refresh.
            if (index < 0) {
                done(callback);
                return;
            }
            // Reloads with the personal type; loadMembers returns the bare list, so the "add"
            // entry is appended again at the end.
            loadMembers(groupGuid, "", new ResponseCallback<List<Map<String, String>>>() {
                @Override
                public void onResponse(List<Map<String, String>> members) {
                    List<Map<String, String>> list = memberGroups.get(index);
                    list.clear();
                    list.addAll(members);
                    list.add(createAddEntry(groupGuid));
                    updateCount(index);
                    done(callback);
                }

                @Override
                public void onFailure(int code, String message, JsonObject errorBody) {
                    fail(callback, code, message, errorBody);
                }
            });
        });
    }

    private void loadGroups(final String type, final List<Map<String, String>> groups,
                            final List<List<Map<String, String>>> members, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupList");
        params.put("type", type);
        call(params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A missing or non-array grouplist becomes an empty list; the chain then ends at
                // once and the stored lists are cleared.
                List<Map<String, String>> list = toMaps(response == null ? null : response.get("grouplist"));
                final List<List<Map<String, String>>> loaded = new ArrayList<>();
                // Members are filled in group order because each request starts only after the
                // previous one answered.
                loadMembersFrom(list, 0, type, loaded, new ResponseCallback<Object>() {
                    @Override
                    public void onResponse(Object ignored) {
                        // The stored lists change only here, after every member request succeeded.
                        groups.clear();
                        groups.addAll(list);
                        members.clear();
                        members.addAll(loaded);
                        done(callback);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject errorBody) {
                        fail(callback, code, message, errorBody);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                fail(callback, code, message, errorBody);
            }
        });
    }

    /**
     * Loads the members of groups[index..] one request at a time.
     */
    private void loadMembersFrom(final List<Map<String, String>> groups, final int index, final String type,
                                 final List<List<Map<String, String>>> loaded, final ResponseCallback<Object> callback) {
        // Ends the chain: with 3 groups, indexes 0, 1 and 2 each send a request, and index 3
        // reports completion.
        if (index >= groups.size()) {
            callback.onResponse(null);
            return;
        }
        final String groupGuid = groups.get(index).get("groupguid");
        loadMembers(groupGuid, type, new ResponseCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(List<Map<String, String>> members) {
                // Copied so the "add" entry can be appended without touching the list toMaps
                // returned.
                List<Map<String, String>> list = new ArrayList<>(members);
                if (TextUtils.isEmpty(type)) {
                    list.add(createAddEntry(groupGuid));
                }
                loaded.add(list);
                loadMembersFrom(groups, index + 1, type, loaded, callback);
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                // A failure stops the chain; the remaining groups are not requested.
                callback.onFailure(code, message, errorBody);
            }
        });
    }

    private void loadMembers(String groupGuid, String type, final ResponseCallback<List<Map<String, String>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupMemberList");
        params.put("groupguid", groupGuid);
        params.put("type", type);
        call(params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null response or a missing userlist gives an empty member list, not a failure.
                callback.onResponse(toMaps(response == null ? null : response.get("userlist")));
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                callback.onFailure(code, message, errorBody);
            }
        });
    }

    /**
     * The "add" entry carries its group's guid so a tap can tell which group to add to.
     */
    private Map<String, String> createAddEntry(String groupGuid) {
        Map<String, String> add = new HashMap<>();
        add.put("objectguid", ADD_ENTRY_GUID);
        add.put("objectname", "添加成员");
        add.put("groupguid", groupGuid);
        return add;
    }

    /**
     * Returns the first group whose groupguid matches, or -1.
     */
    private int indexOf(String groupGuid) {
        for (int i = 0; i < groupItems.size(); i++) {
            if (TextUtils.equals(groupGuid, groupItems.get(i).get("groupguid"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The member count shown for a group leaves out the "add" entry.
     */
    private void updateCount(int index) {
        // Example: three members plus the "add" entry give "3".
        int count = 0;
        for (Map<String, String> member : memberGroups.get(index)) {
            if (!ADD_ENTRY_GUID.equals(member.get("objectguid"))) {
                count++;
            }
        }
        groupItems.get(index).put("addresscount", String.valueOf(count));
    }

    private List<Map<String, String>> toMaps(JsonElement element) {
        List<Map<String, String>> list = null;
        // Any element that is not a JSON array (null, an object or a primitive) yields an empty
        // list.
        if (element instanceof JsonArray) {
            list = gson.fromJson(element, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        }
        // Never returns null, so callers can add to or iterate over the result directly.
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    private void call(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        BridgeDispatcher.getInstance().invokeByName(context, SERVICE, params, callback);
    }

    /**
     * Posts an edit: on success then runs (and reports to the callback), a failure goes to the callback.
     */
    private void edit(Map<String, String> params, final ResponseCallback callback, final Runnable then) {
        call(params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The response body is ignored; success alone triggers the follow-up.
                then.run();
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                fail(callback, code, message, errorBody);
            }
        });
    }

    /**
     * A null callback is allowed and just skips the notification.
     */
    private static void done(ResponseCallback callback) {
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * Passes the failure on unchanged; a null callback drops it.
     */
    private static void fail(ResponseCallback callback, int code, String message, JsonObject errorBody) {
        if (callback != null) {
            callback.onFailure(code, message, errorBody);
        }
    }
}
