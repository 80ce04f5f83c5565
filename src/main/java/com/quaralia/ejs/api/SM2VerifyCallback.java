/*
 * Receives the bridge's SM2 signature check for a SignAuthCallback: a "result" of "1" completes
 * authorization through EventApi.verifyAuthSuccess with the owner's API list, while any other
 * value or a failed call falls back to EventApi.oldAuthAPI with the owner's original parameters.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

public class SM2VerifyCallback implements ResponseCallback<JsonObject> {
    public final SignAuthCallback owner;

    public SM2VerifyCallback(SignAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JsonObject result) {
        String stringResult = result.get("result").getAsString();
        if(TextUtils.equals(stringResult,"1")){
            EventApi.verifyAuthSuccess(owner.auth, owner.apiList, owner.callback);
        }else{
            EventApi.oldAuthAPI(owner.appHandle, owner.object, owner.auth, owner.appKey, owner.view, owner.callback);
        }
    }

    @Override
    public void onFailure(int code, String msg, JsonObject extraMsgObj) {
        EventApi.oldAuthAPI(owner.appHandle, owner.object, owner.auth, owner.appKey, owner.view, owner.callback);
    }
}
