package mobile.frame.app.contact;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.contact.ContactInfoModel;
import app.contract.AppInfoStore;
import app.core.util.AppSession;
import client.platform.core.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's own contact record (see ContactInfoModel's self constructor), plus the
 * head photo upload and the values kept per info row of the personal info page.
 */
public class PersonalInfoModel extends ContactInfoModel implements AppInfoStore {
    public final Context context;
    public final Map<String, String> params = new HashMap<>();

    public PersonalInfoModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Uploads the picture at path (its bytes in Base64, "photo") as the user's head photo through
     * the contact provider. A "photourl" in the reply becomes the session user's photo.
     */
    @Override
    public void loadRemote(String path, final ResponseCallback callback) {
        Map<String, String> method = new HashMap<>();
        method.put("method", "uploadPhoto");
        try (okio.BufferedSource photo = okio.Okio.buffer(okio.Okio.source(new java.io.File(path)))) {
            method.put("photo", Base64.encodeToString(photo.readByteArray(), Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null && result.has("photourl") && !result.get("photourl").isJsonNull()) {
                    JSONObject userInfo = AppSession.getInstance().getUserInfo();
                    try {
                        userInfo.put("photourl", result.get("photourl").getAsString());
                        AppSession.getInstance().setUserInfo(userInfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    @Override
    public void saveParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getParam(String key) {
        return params.get(key);
    }
}
