/*
 * Loads and holds one contact's details for an info screen, either from the server through the
 * contact provider bridge (loadAppInfo) or from the local store (refreshAppInfo). Both paths fill
 * the shared contactInfo map and ouList, then report success with a null payload, so callers read
 * results through the getters afterwards. The organization's full name is fetched last by
 * loadOuName and may still be null when the callback fires. reload must follow a successful load,
 * because it copies contactInfo into a recent-contact request. The single-argument constructor
 * targets the signed-in user and switches loadAppInfo to the personal detail request.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.AppInfoPresenter;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.helper.ImChannel;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人信息
 */

public class ContactInfoModel implements AppInfoPresenter {
    /**
     * Config value read once at construction and returned by getTitleText.
     */
    private final String mailSendUrl;
    private final String sequenceId;
    /**
     * True when data should come from the local store; it also picks loadOuName's provider and is
     * what isLoaded reports.
     */
    private final boolean localOnly;
    /**
     * Not final because refreshAppInfo replaces it with the userguid found in the local record.
     */
    private String userGuid;
    private final Gson gson;
    private Context context;
    /**
     * String-to-string view of the contact record; null until a load succeeds.
     */
    private Map<String, String> contactInfo;
    /**
     * Secondary organization units, taken from the server response or loaded separately from the
     * local store.
     */
    private List<Map<String, String>> ouList;
    /**
     * Set by loadOuName; once non-null, loadOuName makes no further requests.
     */
    private String ouFullName;
    /**
     * Chooses the personal detail request in loadAppInfo instead of a lookup by id.
     */
    private boolean isPersonal;

    /**
     * @param context    请求上下文
     * @param userGuid   联系人id
     * @param sequenceId 联系人sequenceid
     * @param isLocal    是否从本地缓存获取数据
     */
    public ContactInfoModel(Context context, String userGuid, String sequenceId, boolean isLocal) {
        this.context = context;
        this.userGuid = userGuid;
        this.sequenceId = sequenceId;
        localOnly = isLocal;
        this.mailSendUrl = ConfigManager.getConfig("mail-send-url");
        this.isPersonal = false;
        gson = new Gson();
    }

    /**
     * 获取自己信息
     */
    public ContactInfoModel(Context context) {
        // Passes an empty sequence id and server mode; the flag is set after this() because the
        // delegated constructor sets it to false.
        this(context, AppSession.getInstance().getUserInfo().optString("userguid"), "", false);
        isPersonal = true;
    }

    @Override
    public String getTitleText() {
        return mailSendUrl;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return contactInfo;
    }

    @Override
    public void reload() {
        // 添加到最近联系人当中
        Map<String, String> method = new HashMap<>();
        method.put("method", "addRecentContact");
        // contactInfo must already be loaded, since HashMap.putAll throws on a null map.
        method.putAll(contactInfo);
        // Local store operation with no callback, so its outcome is never reported.
        BridgeDispatcher.getInstance().invokeByName(context,
                "contact.provider.localOperation", method, null);
    }

    @Override
    public String getHomeUrl() {
        // Null until the organization name request has succeeded.
        return ouFullName;
    }

    @Override
    public String getCurrentUrl() {
        return ImChannel.getInstance().getType();
    }

    @Override
    public void loadAppInfo(ResponseCallback<JsonObject> callback) {
        Map<String, String> method = new HashMap<>();
        if (isPersonal) {
            method.put("method", "getPersonalDetailInfo");
        } else {
            // 从网络获取联系人信息
            method.put("method", "getContactDetailInfo");
            // userguid takes precedence; sequenceid is sent only when userguid is null or empty.
            if (!TextUtils.isEmpty(userGuid)) {
                method.put("userguid", userGuid);
            } else {
                method.put("sequenceid", this.sequenceId);
            }
        }
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // The nested array is taken out before the rest is parsed, because a map of
                // strings cannot hold an array value.
                if (jsonObject.has("secondoulist")) {
                    ouList = gson.fromJson(jsonObject.get("secondoulist"), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    jsonObject.remove("secondoulist");
                }
                contactInfo = gson.fromJson(jsonObject, new TypeToken<Map<String, String>>() {
                }.getType());

                // When an IM channel is active, the contact's resolved photo URL is registered
                // under their sequence id.
                if (ImChannel.getInstance().getType() != null && contactInfo != null) {
                    AppSession.getInstance().addHeader(contactInfo.get("sequenceid"),
                            AppSession.getInstance().resolveUrl(contactInfo.get("photourl")));
                }

                if (callback != null) {
                    // No data is passed on; callers read it from this model.
                    callback.onResponse(null);
                }

                // Runs after the callback, so getHomeUrl may still return null right after success
                // is reported.
                loadOuName();
            }

            @Override
            public void onFailure(int code, String message, JsonObject result) {
                if (callback != null) {
                    callback.onFailure(code, message, result);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Returns the constructor's local flag, not whether any data has arrived.
        return localOnly;
    }

    /**
     * 从本地获取联系人信息
     */
    @Override
    public void refreshAppInfo(ResponseCallback<JsonObject> callback) {
        Map<String, String> method = new HashMap<>();
        method.put("method", "getContactDetailInfo");
        if (!TextUtils.isEmpty(userGuid)) {
            method.put("userguid", userGuid);
        } else {
            method.put("sequenceid", this.sequenceId);
        }
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.localOperation", method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // A null result parses to null and falls to the failure branch below.
                contactInfo = gson.fromJson(result, new TypeToken<Map<String, String>>() {
                }.getType());
                // A record without userguid counts as not found; for example an empty local result
                // is reported as code -1 with no message.
                if (contactInfo != null && contactInfo.get("userguid") != null) {
                    userGuid = contactInfo.get("userguid");
                    // Success is reported from loadSecondOuList, not here, so the caller hears
                    // back only after the OU list arrives.
                    loadSecondOuList(callback);
                    // In server mode this path does not look up the organization name.
                    if (localOnly) {
                        loadOuName();
                    }
                } else {
                    onFailure(-1, null, null);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject result) {
                if (callback != null) {
                    callback.onFailure(code, message, result);
                }
            }
        });
    }

    /**
     * Raw callback type because the result is always passed as null.
     */
    private void loadSecondOuList(ResponseCallback callback) {
        Map<String, String> method = new HashMap<>();
        method.put("method", "getSecondOUList");
        method.put("userguid", userGuid);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.localOperation", method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // A missing infolist leaves ouList null.
                ouList = gson.fromJson(jsonObject.get("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject result) {
                if (callback != null) {
                    callback.onFailure(code, message, result);
                }
            }
        });
    }

    private void loadOuName() {
        // The lookup is a no-op before contact data exists and after the name is known; failures
        // leave the name null, so a later call tries again.
        if (contactInfo == null || ouFullName != null) return;

        Map<String, String> method = new HashMap<>();
        method.put("method", "getOUInfo");
        method.put("ouguid", contactInfo.get("ouguid"));

        // Looks up the unit in the same source the model was created for.
        String serviceName = localOnly ? "localOperation" : "serverOperation";

        BridgeDispatcher.getInstance().invokeAction(context, "contact", "provider", serviceName, method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null && result.has("fullouname")) {
                    ouFullName = result.get("fullouname").getAsString();
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject result) {
                // 静默处理
            }
        });
    }
}
