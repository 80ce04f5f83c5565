package com.quaralia.mobileframenew.mshield.shandong.wxapi;

import com.quaralia.ejs.jsbridge.Callback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.HashMap;
import java.util.Map;

/**
 * Return of the business-licence mini program started by the page (dzyyzzCall): the chat app
 * answers through the app's entry screen, which hands the answer here; the waiting page gets
 * {extMsg} (what the mini program sent back), once.
 */
public class YYZZEntryActivity extends WXEntryActivity {

    /**
     * The page waiting for the mini program; cleared once answered.
     */
    public static Callback callback;

    /**
     * @return true when the answer was the mini program's return and has been handled
     */
    public static boolean deliver(BaseResp resp) {
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            return false;
        }
        Callback waiting = callback;
        callback = null;
        if (waiting != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, Object> result = new HashMap<>();
                result.put("extMsg", resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : "");
                waiting.applySuccess(result);
            } else {
                waiting.applyFail(resp.errStr == null ? "" : resp.errStr);
            }
        }
        return true;
    }
}
