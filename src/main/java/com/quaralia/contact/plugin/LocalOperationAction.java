package com.quaralia.contact.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import com.quaralia.contact.db.ContactStore;

import app.bridge.BridgeAction;
import app.core.util.StringUtils;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * {@code contact.provider.localOperation}: the organisation copy made by synOrganization and the
 * recent contacts, both kept on the device.
 * <ul>
 * <li>getOUAndUserList (ouguid, "" for the top): {oulist, userlist}</li>
 * <li>getContactDetailInfo (userguid or sequenceid): the person's record, {} when unknown</li>
 * <li>getSecondOUList (userguid): {infolist} of second departments</li>
 * <li>getOUInfo (ouguid): the department record with fullouname</li>
 * <li>searchContactsWithKeyword (keyword, currentpageindex, pagesize): {infolist}</li>
 * <li>getRecentContacts: {infolist}, latest first; addRecentContact (the contact's fields);
 * deleteRecentContacts (userguid)</li>
 * </ul>
 */
public class LocalOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        ContactStore store = ContactStore.getInstance();
        JsonObject result;
        if ("getOUAndUserList".equalsIgnoreCase(method)) {
            result = store.getOuAndUserList(params.get("ouguid"));
        } else if ("getContactDetailInfo".equalsIgnoreCase(method)) {
            result = store.getUser(params.get("userguid"), params.get("sequenceid"));
        } else if ("getSecondOUList".equalsIgnoreCase(method)) {
            result = new JsonObject();
            result.add("infolist", store.getSecondOuList(params.get("userguid")));
        } else if ("getOUInfo".equalsIgnoreCase(method)) {
            result = store.getOuInfo(params.get("ouguid"));
        } else if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
            result = new JsonObject();
            result.add("infolist", store.searchUsers(params.get("keyword"),
                    StringUtils.toIntWithDefault(params.get("currentpageindex"), 1),
                    StringUtils.toIntWithDefault(params.get("pagesize"), 20)));
        } else if ("getRecentContacts".equalsIgnoreCase(method)) {
            result = new JsonObject();
            result.add("infolist", store.getRecentContacts());
        } else if ("addRecentContact".equalsIgnoreCase(method)) {
            if (!store.addRecentContact(params)) {
                dataError(callback);
                return;
            }
            result = new JsonObject();
        } else if ("deleteRecentContacts".equalsIgnoreCase(method)) {
            if (TextUtils.isEmpty(params.get("userguid"))) {
                dataError(callback);
                return;
            }
            store.deleteRecentContacts(params.get("userguid"));
            result = new JsonObject();
        } else {
            if (callback != null) {
                callback.onFailure(-1, "组件API[contact.provider.localOperation." + method + "]未找到", null);
            }
            return;
        }
        if (callback != null) {
            callback.onResponse(result);
        }
    }
}
