package app.modules.ccim.provider;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.ccim.ui.ChatActivity;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * {@code ccim.provider.openNewPage}: goChatting (sequenceid, name, usertype), goChattingSendFile
 * (the same and filepath), goCreateGroup, goSearch (type, keyword), goLogoutPC, goSetting,
 * goOtherClientLogin (qrcoderesult) and sendlinkmsg (title, url; the server operation hands it on here
 * to pick the chat) open the IM's chat screen with the parameters; it answers at once. A scanned web
 * address is no PC sign-in code: goOtherClientLogin declines it, and the caller opens it as a page.
 */
public class OpenNewPageAction extends BridgeAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        if (!Arrays.asList("goChatting", "goChattingSendFile", "goCreateGroup", "goSearch", "goLogoutPC",
                "goSetting", "goOtherClientLogin", "sendlinkmsg").contains(method)) {
            if (callback != null) {
                callback.onFailure(-1, "组件API[ccim.provider.openNewPage." + method + "]未找到", null);
            }
            return;
        }
        if ("goOtherClientLogin".equals(method) && String.valueOf(params.get("qrcoderesult")).matches("(?i)https?://.*")) {
            if (callback != null) {
                callback.onFailure(-1, "不是电脑端登录二维码", null);
            }
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_PARAMS, new HashMap<>(params));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }
}
