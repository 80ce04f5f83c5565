package com.quaralia.mobileframenew.mshield.shandong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.config.ConfigManager;

/**
 * Entry the chat app returns to after a payment the page started (ZTBEJSApi.startWXPay): the
 * waiting page gets success when paid, else the failure with the chat app's error code. The
 * screen has no view of its own and finishes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The page waiting for the payment; cleared once answered.
     */
    public static Callback callback;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = ConfigManager.getConfig("WX_PAY_APP_ID");
        api = WXAPIFactory.createWXAPI(this, TextUtils.isEmpty(appId) ? null : appId, false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Callback waiting = callback;
            callback = null;
            if (waiting != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    waiting.applySuccess();
                } else {
                    waiting.applyFail("errCode=" + resp.errCode + (TextUtils.isEmpty(resp.errStr) ? "" : " " + resp.errStr));
                }
            }
        }
        finish();
    }
}
