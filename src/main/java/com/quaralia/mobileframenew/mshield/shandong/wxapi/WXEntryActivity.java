package com.quaralia.mobileframenew.mshield.shandong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry the chat app returns to after a request sent by this app. A sign-in authorisation that
 * succeeded posts EventMessage 1114113 with data.wxcode (the login screen then signs in with the
 * code); a refused or cancelled one posts 1114120 so the waiting screen closes its loading view.
 * The screen has no view of its own and finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app id registered with the chat app, kept in the configuration as WX_PAY_APP_ID.
     */
    public static String AppId = ConfigManager.getConfig("WX_PAY_APP_ID");

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = ConfigManager.getConfig("WX_PAY_APP_ID");
        if (!TextUtils.isEmpty(appId)) {
            AppId = appId;
        }
        api = WXAPIFactory.createWXAPI(this, AppId, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK can't read is not a reply; nothing is waiting on it.
        boolean handled = false;
        try {
            handled = api.handleIntent(intent, this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The return of a mini program the page started goes back to that page.
        if (YYZZEntryActivity.deliver(resp)) {
            finish();
            return;
        }
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(code)) {
                Map<String, Object> data = new HashMap<>();
                data.put("wxcode", code);
                EventBus.getDefault().post(new EventMessage(1114113, data));
            } else {
                EventBus.getDefault().post(new EventMessage(1114120));
            }
        }
        finish();
    }
}
