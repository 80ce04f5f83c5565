/*
 * Completes user beans that lack details by asking the server contact service for them in one
 * batch request, and loads every user under an organisation unit. fillUserInfo picks out users
 * with missing fields and sends their guids or sequence ids as semicolon-terminated lists. It then
 * matches the returned beans to the originals and carries the selection state across before
 * calling copy. It reports completion with a null response, also when nothing needed fetching.
 */
package app.choose.data;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.choose.contract.UserInfoSource;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：用户信息的数据来源，可以继承此类实现自己的数据来源
 */
public class UserInfoSourceImpl implements UserInfoSource {


    public final Gson gson = new Gson();

    @Override
    public void fillUserInfo(Context context, Collection<UserBean> items, ResponseCallback responseCallback) {
        StringBuilder guid = new StringBuilder();
        StringBuilder sequenceid = new StringBuilder();
        // A user with a guid but no sequenceid, username or photourl is looked up by guid. A user
        // with no guid but a sequenceid and no username or photourl is looked up by sequence id.
        // All others are skipped. Example: guid g1 with an empty photourl gives userguid "g1;",
        // and an empty guid with sequenceid s2 and an empty username gives sequenceid "s2;".
        for (UserBean userBean : items) {
            if (!TextUtils.isEmpty(userBean.userguid) && (TextUtils.isEmpty(userBean.sequenceid) || TextUtils.isEmpty(userBean.username) || TextUtils.isEmpty(userBean.photourl))) {
                guid.append(userBean.userguid).append(";");
            } else if (!TextUtils.isEmpty(userBean.sequenceid) && (TextUtils.isEmpty(userBean.username) || TextUtils.isEmpty(userBean.photourl))) {
                sequenceid.append(userBean.sequenceid).append(";");
            }
        }
        // When no user needs data, no request is made and the callback is answered at once.
        if (!TextUtils.isEmpty(guid.toString()) || !TextUtils.isEmpty(sequenceid.toString())) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "getUserInfoList");
            map.put("userguid", guid.toString());
            map.put("sequenceid", sequenceid.toString());
            BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (result.has("infolist") && result.get("infolist") instanceof JsonArray) {
                        JsonArray infolist = result.get("infolist").getAsJsonArray();
                        List<UserBean> userBeans = gson.fromJson(infolist, new TypeToken<List<UserBean>>() {}.getType());
                        if (userBeans==null){
                            userBeans = new ArrayList<>();
                        }
                        for (UserBean userBean : userBeans) {
                            // Returned beans without a guid are ignored. For each of the rest, the
                            // first item equal to it supplies selected and canSelect, username
                            // falls back to displayname, and copy is then called with that
                            // original.
                            if (userBean != null && !TextUtils.isEmpty(userBean.userguid)) {
                                for (UserBean originalUserBean : items) {
                                    if (originalUserBean.equals(userBean)) {
                                        userBean.selected = originalUserBean.selected;
                                        userBean.canSelect = originalUserBean.canSelect;
                                        if (TextUtils.isEmpty(userBean.username) && !TextUtils.isEmpty(userBean.displayname)) {
                                            userBean.username = userBean.displayname;
                                        }
                                        userBean.copy(originalUserBean);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Success is signalled with null whether or not infolist was present; the
                    // fetched beans are not handed to the callback.
                    if (responseCallback!=null){
                        responseCallback.onResponse(null);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                    if (responseCallback!=null){
                        responseCallback.onFailure(errorCode,errorMsg,data);
                    }
                }
            });
        } else {
            if (responseCallback!=null){
                responseCallback.onResponse(null);
            }
        }
    }


    @Override
    public void getOuUsers(Context context, String ouGuid, ResponseCallback<List<UserBean>> responseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "getAllUserListWithOUGuid");
        map.put("ouguid", ouGuid);
        BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // A missing or non-array userlist yields an empty list. The success path calls the
                // callback without a null check, so one must be given.
                if (result.has("userlist")&& result.get("userlist") instanceof JsonArray) {
                    JsonArray userlist = result.getAsJsonArray("userlist");
                    List<UserBean> userBeans = gson.fromJson(userlist, new TypeToken<List<UserBean>>() {}.getType());
                    responseCallback.onResponse(userBeans);
                } else {
                    responseCallback.onResponse(new ArrayList<>());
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
