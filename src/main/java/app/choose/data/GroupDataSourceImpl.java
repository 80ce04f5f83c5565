/*
 * Fetches group lists and group member lists through BridgeDispatcher's
 * contact.provider.serverOperation service and turns the JSON reply into bean lists with Gson.
 * Both methods build a string parameter map that names the service method and maps the int type to
 * the service's type value. They then hand results or failures to the caller's callback, which may
 * be null.
 */
package app.choose.data;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.choose.contract.GroupDataSource;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDataSourceImpl implements GroupDataSource {
    public final Gson gson = new Gson();

    @Override
    public void getGroups(Context context, int type, ResponseCallback<List<GroupBean>> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupList");
        //type 1是公共群组，0是个人群组。
        params.put("type", type == 1 ? "public" : "");
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // Gson returns null when grouplist is absent, so the caller is given an empty list
                // instead.
                List<GroupBean> ouBeanList = gson.fromJson(result.getAsJsonArray("grouplist"), new TypeToken<List<GroupBean>>() {
                }.getType());
                if (ouBeanList == null) {
                    ouBeanList = new ArrayList<>();
                }
                if (responseCallback != null) {
                    responseCallback.onResponse(ouBeanList);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (responseCallback != null) {
                    // Failures are forwarded unchanged, with the service's code, message and data.
                    responseCallback.onFailure(errorCode, errorMsg, data);
                }
            }
        });
    }

    @Override
    public void getGroupUsers(Context context, String guid, int type, ResponseCallback<List<GroupUserBean>> responseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getGroupMemberList");
        //type 1是公共群组，0是个人群组。
        if (type == 1) {
            map.put("type", "public");
        } else {
            map.put("type", "");
        }
        // groupguid picks the group whose members are listed; type follows the same 1-or-other
        // rule as getGroups.
        map.put("groupguid", guid);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                List<GroupUserBean> userBeans;
                // A userlist that is missing or is not an array yields an empty list, and no parse
                // is attempted.
                if (result.get("userlist") instanceof JsonArray) {
                    userBeans= gson.fromJson(result.getAsJsonArray("userlist"), new TypeToken<List<GroupUserBean>>() {}.getType());
                }else{
                    userBeans = new ArrayList<>();
                }
                if (responseCallback != null) {
                    responseCallback.onResponse(userBeans);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, data);
                }
            }
        });
    }
}
