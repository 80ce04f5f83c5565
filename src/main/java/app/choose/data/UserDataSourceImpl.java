/*
 * Reads contact data through BridgeDispatcher: recent contacts from the local contact service and
 * user details from the server service. Fetching details also sends each returned user to the
 * local service as a recent contact. Callbacks are used without a null check, so callers must pass
 * one.
 */
package app.choose.data;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.application.FrmApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import android.content.Context;

import app.bridge.dispatch.BridgeDispatcher;
import app.choose.contract.UserDataSource;
import client.platform.core.callback.ResponseCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataSourceImpl implements UserDataSource {

    public final Gson gson = new Gson();

    @Override
    public void getRecentUsers(ResponseCallback<List<UserBean>> responseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getRecentContacts");
        // Uses the application instance as the Context, since no Context is passed in.
        BridgeDispatcher.getInstance().invokeByName(FrmApplication.getInstance(), "contact.provider.localOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                JsonArray infolist = result.getAsJsonArray("infolist");
                // The infolist array is mapped straight to UserBean objects; Gson yields null when
                // the field is absent.
                List<UserBean> userBeans = gson.fromJson(infolist, new TypeToken<List<UserBean>>() {
                }.getType());
                responseCallback.onResponse(userBeans);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                responseCallback.onFailure(errorCode, errorMsg, data);
            }
        });
    }

    @Override
    public void getUserInfoMaps(Context context, String userGuid, ResponseCallback<List<Map<String, String>>> responseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getUserInfoList");
        map.put("userguid", userGuid);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Only an infolist that is a JSON array is parsed; anything else gives the caller
                // an immutable empty list.
                if (result.has("infolist") && result.get("infolist") instanceof JsonArray) {
                    JsonArray infolist = result.get("infolist").getAsJsonArray();
                    List<Map<String, String>> bcList = gson.fromJson(infolist, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (bcList != null) {
                        for (Map<String, String> item : bcList) {
                            // Each entry is sent as its own addRecentContact request. method is
                            // put first and the entry's fields after it, so an entry key named
                            // method would replace it. The null callback means these results are
                            // not awaited.
                            Map<String, String> mapToService = new HashMap<>();
                            mapToService.put("method", "addRecentContact");
                            mapToService.putAll(item);
                            BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.localOperation", mapToService, null);
                        }
                    }
                    // The caller receives the parsed maps once every recent-contact request has
                    // been issued.
                    responseCallback.onResponse(bcList);
                } else {
                    responseCallback.onResponse(Collections.emptyList());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                responseCallback.onFailure(errorCode, errorMsg, data);
            }
        });
    }

}
