/*
 * Reacts to phone-state and boot broadcasts by registering bridge providers and passing work to
 * them. A phone-state broadcast registers the contact provider and, when the overlay setting is
 * "1", forwards the call state and number to a lazily created ComingCallPresenter. A boot
 * broadcast, with the push feature enabled, registers the push provider and dispatches a push
 * re-registration through BridgeDispatcher.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;

import app.bridge.ActionRegistry;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.core.config.ConfigManager;
import lib.frame.core.config.CurrentUser;

import java.util.HashMap;
import java.util.Map;

public class AppReceiver extends FrmBroadcastReceiver {

    public ComingCallPresenter comingCallPresenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "android.intent.action.PHONE_STATE")) {
            // Runs on every phone-state broadcast, before the overlay check, so the contact
            // provider is registered even when call handling is off.
            registerProvider("contact", "com.quaralia.contact.plugin.ContactProvider");
            // Call handling applies only when the overlay switch of the incoming-call settings is
            // stored as "1".
            if ("1".equals(ConfigManager.get(CurrentUser.getOverlayKey()))) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int callState = telephonyManager.getCallState();
                    // Stays empty when the intent has no extras; getString yields null when extras
                    // lack the key.
                    String incomingNumber = "";
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        incomingNumber = bundle.getString("incoming_number");
                    }
                    // Created once per receiver instance and reused for later broadcasts to that
                    // instance.
                    if (comingCallPresenter == null) {
                        comingCallPresenter = new ComingCallPresenter(context);
                    }
                    comingCallPresenter.onCallStateChanged(callState, incomingNumber);
                }
            }
        } else if (TextUtils.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            if (AppSession.getInstance().isFeatureEnabled("push")) {
                registerProvider("push", "app.modules.push.provider.PushProvider");
                Map<String, String> params = new HashMap<>();
                params.put("method", "registerXG");
                params.put("isreregister", "1");
                // Dispatch follows registration of the push provider above; no callback is passed.
                BridgeDispatcher.getInstance().invokeByName(context, "push.provider.operation", params, null);
            }
        }
    }

    /**
     * 通过反射生成对象，并注册到BridgeDispatcher
     *
     * @param providerName 注册Action的名称，不带.provider
     * @param className    Action类对应的字符串
     */
    public final void registerProvider(String providerName, String className) {
        try {
            // The class needs an accessible no-argument constructor; a missing class or failed
            // construction is printed and nothing is registered.
            ActionRegistry actionRegistry = (ActionRegistry) Class.forName(className).newInstance();
            BridgeDispatcher.getInstance().register(providerName, "provider", actionRegistry);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }
}
