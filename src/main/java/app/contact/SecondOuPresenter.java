/*
 * Builds the personal settings menu once at construction and keeps the user's list of second OUs,
 * each entry a string map with keys such as "ouguid" and "userguid". The OU list and the
 * single-account flag are filled by loadSecondOuList and read by the getters and by
 * changeSecondOu, so the list must be loaded before a position is chosen. Both operations go
 * through the contact module's serverOperation bridge; after a switch the user info is fetched
 * again, stored in the session and the IM type re-detected.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.bean.SettingItemBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.contract.SettingsPresenter;
import app.core.util.AppSession;
import app.helper.ImChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings presenter whose loadSecondOuList loads the second-OU list through the contact bridge and
 * whose changeSecondOu moves the session to another OU.
 */
public class SecondOuPresenter implements SettingsPresenter {

    public final Context context;
    /**
     * Starts empty so getSecondOuItems returns an empty list, not null, before the first
     * successful load.
     */
    public List<Map<String, String>> secondOuItems = new ArrayList<>();
    public final Gson gson;
    /**
     * Filled once by initSettingItems in the constructor.
     */
    public final List<SettingItemBean> settingItems;
    public boolean singleAccountMode = false;
    public String version = "";


    public SecondOuPresenter(Context context) {
        this.context = context;
        gson = new Gson();
        settingItems = new ArrayList<>();
        initSettingItems();
    }

    @Override
    public void loadSecondOuList(ResponseCallback<Void> callback) {
        // The flag is reset before the request, so it stays false if the request fails or the
        // reply carries one OU or fewer.
        singleAccountMode = false;
        Map<String, String> jsonObj = new HashMap<>(1);
        jsonObj.put("method", "getSecondOuList");
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", jsonObj, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The list is replaced wholesale by the server's "secondoulist" array on every
                // successful reply that carries it.
                JsonElement secondOuList = response.get("secondoulist");
                if (secondOuList != null) {
                    secondOuItems = gson.fromJson(secondOuList.getAsJsonArray(), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }
                // Single-account mode needs more than one OU and a missing, empty or "0"
                // isMultiAccountMode; for example two OUs with "0" give true, two OUs with "1"
                // give false, and one OU leaves it false.
                if (secondOuItems != null && secondOuItems.size() > 1) {
                    JsonElement isMultiAccountModeMember = response.get("isMultiAccountMode");
                    if (isMultiAccountModeMember == null || TextUtils.isEmpty(isMultiAccountModeMember.getAsString()) ||
                            TextUtils.equals(isMultiAccountModeMember.getAsString(), "0")) {
                        singleAccountMode = true;
                    }
                }
                // The callback carries no data; callers read the outcome through getSecondOuItems
                // and isSingleAccountMode.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                // A failed request is reported as a normal null response, leaving the previous
                // list in place.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public boolean isSingleAccountMode() {
        // Reports the flag computed in loadSecondOuList.
        return singleAccountMode;
    }

    @Override
    public List<Map<String, String>> getSecondOuItems() {
        return secondOuItems;
    }

    @Override
    public void changeSecondOu(int position, ResponseCallback<Void> callback) {

        // position must be a valid index into the list loaded by loadSecondOuList, or List.get
        // throws.
        Map<String, String> ou = secondOuItems.get(position);
        if (ou == null) {
            callback.onFailure(0, "", null);
            return;
        }
        String ouguid = ou.get("ouguid");

        // Choosing the OU the session is already in fails with code 0 and an empty message,
        // without contacting the server.
        if (TextUtils.equals(ouguid, AppSession.getInstance().getUserInfo().optString("ouguid"))) {
            if (callback != null) {
                callback.onFailure(0, "", null);
            }
            return;
        }

        // The switch request names the target OU and the user id stored with that OU entry.
        Map<String, String> jsonObj = new HashMap<>(3);
        jsonObj.put("method", "changeSecondOu");
        jsonObj.put("ouguid", ouguid);
        jsonObj.put("userguid", ou.get("userguid"));
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", jsonObj, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null reply counts as failure; a non-null one triggers a fresh getUserInfo so
                // the session reflects the new OU.
                if (response != null) {
                    try {
                        fetchUserInfo(new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject userData) {
                                if (userData != null) {
                                    // Session user info is replaced only when data came back, but
                                    // the IM type is re-detected either way before success is
                                    // reported.
                                    AppSession.getInstance().setUserInfo(userData.toString());
                                }
                                ImChannel.getInstance().detectType();
                                if (callback != null) {
                                    callback.onResponse(null);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                                if (callback != null) {
                                    // Failures after the switch request are reported with code -1
                                    // and a fixed message, dropping the original error details.
                                    callback.onFailure(-1, "部门切换失败", null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure(-1, "部门切换失败", null);
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure(-1, "部门切换失败", null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                if (callback != null) {
                    // A bridge failure of the switch itself keeps the original message and payload
                    // but uses code -1.
                    callback.onFailure(-1, errorMsg, error);
                }
            }
        });
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public List<SettingItemBean> getSettingItems() {
        return settingItems;
    }

    /**
     * Appends five items, or six when the "ccim" feature adds the device entry after the file
     * entry; the list is not cleared first, so a second call would append duplicates.
     */
    public void initSettingItems() {
        settingItems.add(new SettingItemBean(R.id.setting_item_file,
                R.mipmap.my_icon_mobilefile,
                FrmApplication.getInstance().getString(R.string.phone_file)));

        if (AppSession.getInstance().isFeatureEnabled("ccim")) {
            settingItems.add(new SettingItemBean(R.id.setting_item_device,
                    R.mipmap.personal_btn_device,
                    FrmApplication.getInstance().getString(R.string.org_mypc)));
        }

        settingItems.add(new SettingItemBean(R.id.setting_item_safe,
                R.mipmap.personal_btn_safe,
                FrmApplication.getInstance().getString(R.string.set_account_save)));
        settingItems.add(new SettingItemBean(R.id.setting_item_feedback,
                R.mipmap.personal_btn_help,
                FrmApplication.getInstance().getString(R.string.feedback_title)));
        settingItems.add(new SettingItemBean(R.id.setting_item_about,
                R.mipmap.my_icon_about,
                FrmApplication.getInstance().getString(R.string.about_title)));
        settingItems.add(new SettingItemBean(R.id.setting_item_setting,
                R.mipmap.personal_btn_setting,
                FrmApplication.getInstance().getString(R.string.system_setting)));
    }

    /**
     * Same bridge call as PersonalRepository.loadUserInfo. The reply goes to the callback unchanged.
     */
    public void fetchUserInfo(ResponseCallback<JsonObject> callback) {
        Map<String, String> jsonObj = new HashMap<>();
        jsonObj.put("method", "getUserInfo");
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", jsonObj, callback);
    }
}
