package com.quaralia.contact.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quaralia.contact.db.ContactStore;
import com.quaralia.contact.restapi.ContactApiCall;

import app.bridge.BridgeAction;
import app.core.config.ConfigManager;
import app.core.util.DateUtil;
import app.core.util.crypto.Crypto;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * {@code contact.provider.serverOperation}: every method is posted to the platform endpoint
 * "contact/" + method (lower case) with the other parameters as the JSON "params", and the
 * envelope's custom object is handed back. Among them: getUserInfo, getPersonalDetailInfo,
 * getOUAndUserList, getParentOUList, getOUInfo, getContactDetailInfo, getSecondOuList,
 * changeSecondOu, getUserInfoList, getAllUserListWithOUGuid, searchContactsWithKeyword,
 * getGroupList, getGroupMemberList, the group edits (addGroup, editGroup, deleteGroup,
 * addGroupMember, deleteGroupMember) and editPwd (oldpwd, newpwd; SM2-encrypted when encrypttype is "2").
 * <p>
 * synOrganization also replaces the device copy of the organisation with the reply's oulist,
 * userlist and secondoulist and records the time in "key_lastSynTime".
 */
public class ServerOperationAction extends BridgeAction {

    public static final String SYNC_METHOD = "synOrganization";
    public static final String KEY_LAST_SYN_TIME = "key_lastSynTime";

    @Override
    public void invoke(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method");
        if (TextUtils.isEmpty(method)) {
            dataError(callback);
            return;
        }
        JsonObject body = new JsonObject();
        // encrypttype "2": the passwords (editPwd) go SM2-encrypted with the platform's key, as sign-in sends them.
        boolean sm2 = "2".equals(params.get("encrypttype"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"method".equals(entry.getKey())) {
                boolean secret = sm2 && ("oldpwd".equals(entry.getKey()) || "newpwd".equals(entry.getKey()));
                body.addProperty(entry.getKey(), secret ? Crypto.encrypt(entry.getValue(), ConfigManager.getString("sm2-public-key"), 2) : entry.getValue());
            }
        }
        Call<ResponseBody> call = ContactApiCall.call(method, body);
        post(call, callback, result -> {
            if (SYNC_METHOD.equalsIgnoreCase(method)) {
                saveOrganization(result, callback);
            } else if (callback != null) {
                callback.onResponse(result);
            }
        });
    }

    /**
     * Writes the copy off the main thread and reports on the main thread.
     */
    private void saveOrganization(final JsonObject result, final ResponseCallback<JsonObject> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContactStore.getInstance().replaceOrganization(array(result, "oulist"), array(result, "userlist"),
                            array(result, "secondoulist"));
                    ConfigManager.setConfigValue(KEY_LAST_SYN_TIME, DateUtil.now());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    });
                } catch (final RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(-1, e.getMessage(), null);
                            }
                        }
                    });
                }
            }
        }, "contact-sync").start();
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
