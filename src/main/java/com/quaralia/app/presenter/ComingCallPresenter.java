/*
 * Listens for phone call state changes and shows caller details. When a call rings from a number
 * of at least 11 characters, the number is looked up in contacts through the bridge, and
 * PhoneService is started with the first match's displayname and ouname. When the line goes idle,
 * PhoneService is started with phoneState 0. Other states are ignored, and any exception in the
 * handler is caught and printed.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.service.PhoneService;
import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 来电状态监听
 */
public class ComingCallPresenter extends PhoneStateListener {

    public final Context context;

    public ComingCallPresenter(Context context) {
        this.context = context;

    }

    /**
     * Lets the anonymous lookup callback reach the outer instance's context.
     */
    public static Context getContext(ComingCallPresenter presenter) {
        return presenter.context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        try {
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                //判断是否真的有电话打进来
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11) {
                    return;
                }

                //根据电话号码查找对应联系人
                Map<String, String> param = new HashMap<>();
                param.put("method", "searchContactsWithKeyword");
                param.put("keyword", phoneNumber);
                param.put("currentpageindex", "1");
                // Page 1 with page size 1 requests only the first matching contact.
                param.put("pagesize", "1");
                BridgeDispatcher.getInstance()
                        .invokeByName(context, "contact.provider.localOperation", param,
                                new ResponseCallback<JsonObject>() {

                                    @Override
                                    public void onResponse(JsonObject data) {
                                        List<Map<String, String>> resultList = new Gson().fromJson(
                                                data.getAsJsonArray("infolist"),
                                                new TypeToken<List<Map<String, String>>>() {

                                                }.getType());
                                        // Builds displayname, a newline, then ouname from the
                                        // first result. Because the newline is always there,
                                        // showStr is empty only for a null or empty list, and a
                                        // missing field shows up as the text null.
                                        String showStr = (resultList == null || resultList.isEmpty()) ? ""
                                                : resultList.get(0)
                                                        .get("displayname") + "\n"
                                                        + resultList.get(0)
                                                        .get("ouname");
                                        if (!TextUtils.isEmpty(showStr)) {
                                            // Passes 1 as the state argument, while the idle
                                            // branch below puts 0 directly into the phoneState
                                            // extra.
                                            PhoneService.startWithPhoneState(getContext(ComingCallPresenter.this),
                                                    showStr,
                                                    1);
                                        }

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMessage, JsonObject data) {

                                    }
                                });
            }
            else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Intent intent = new Intent(context, PhoneService.class);
                intent.putExtra("phoneState", 0);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
