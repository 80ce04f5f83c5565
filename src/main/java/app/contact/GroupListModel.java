/*
 * Supplies a group screen's two tabs and their member lists. The constructor wires groupList and
 * roomList into memberLists in tab order and picks tab titles by IM channel type. loadGroups first
 * loads groups; on ccim it then splits them into groups the user owns or manages and groups merely
 * joined, otherwise it loads rooms after groups. Lists are cleared and refilled in place, so
 * references handed out by the getters stay current across reloads.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.GroupPresenter;
import app.core.util.AppSession;
import app.helper.ImChannel;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupListModel implements GroupPresenter {
    private final List<Map<String, String>> tabTitles;
    private final Context context;
    private final Gson gson;
    /**
     * Index 0 is groupList and index 1 is roomList, matching the order of the two tab titles.
     */
    private final List<List<Map<String, String>>> memberLists;
    private final List<Map<String, String>> groupList;
    private final List<Map<String, String>> roomList;
    /**
     * Also used as the bridge module name in loadList, so the channel type decides which provider
     * answers.
     */
    private String imType;

    public GroupListModel(Context context) {
        this.context = context;
        this.gson = new Gson();
        this.tabTitles = new ArrayList<>();
        memberLists = new ArrayList<>();
        groupList = new ArrayList<>();
        roomList = new ArrayList<>();

        // 初始化列表
        memberLists.add(groupList);
        memberLists.add(roomList);

        Map<String, String> item = new HashMap<>();
        item.put("title", context.getString(R.string.org_im_group));
        tabTitles.add(item);

        item = new HashMap<>();
        item.put("title", context.getString(R.string.org_im_room));
        tabTitles.add(item);

        imType = ImChannel.getInstance().getType();
        // For ccim the default titles are replaced, so the second tab shows joined groups instead
        // of rooms.
        if (TextUtils.equals(imType, "ccim")) {
            imType = "ccim";
            tabTitles.clear();

            item = new HashMap<>();
            item.put("title", "我管理的群");
            tabTitles.add(item);

            item = new HashMap<>();
            item.put("title", "我加入的群");
            tabTitles.add(item);
        }
    }

    @Override
    public void loadGroups(boolean fromServer, ResponseCallback callback) {
        // Rooms or the ccim split are handled only after groups have loaded, so the two requests
        // never overlap.
        this.loadList(true, fromServer, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                if (TextUtils.equals(imType, "ccim")) {
                    // roomList is rebuilt from groupList on each load, so entries from earlier
                    // loads do not pile up.
                    roomList.clear();
                    Iterator<Map<String, String>> iterator = groupList.iterator();
                    String userSeqId = AppSession.getInstance().getUserInfo().optString("sequenceid");
                    while (iterator.hasNext()) {
                        // Example: with own sequence id 42, a group with ownerid 7 and ismanager 0
                        // moves to roomList; ownerid 42 or ismanager 1 keeps it in groupList.
                        Map<String, String> item = iterator.next();
                        // 获取群聊拥有者id
                        String ownerid = item.get("ownerid");
                        // 获取自己在该群中的角色属性
                        String ismanager = item.get("ismanager");
                        // 如果群主id不是我 并且 我不是管理员，则属于我加入的群，从群组列表移到加入列表
                        if (!TextUtils.equals(ownerid, userSeqId) && !TextUtils.equals(ismanager, "1")) {
                            // 统一字段为roomname和roomid
                            item.put("roomname", item.get("groupname"));
                            item.put("roomid", item.get("groupid"));
                            roomList.add(item);
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while walking groupList.
                            iterator.remove();
                        }
                    }
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else {
                    // Other channels fetch the room list with the same server or local choice as
                    // the group list.
                    GroupListModel.this.loadList(false, fromServer, new ResponseCallback() {
                        @Override
                        public void onResponse(Object result) {
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorMsg, JsonObject result) {
                            if (callback != null) {
                                callback.onFailure(statusCode, errorMsg, result);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject result) {
                if (callback != null) {
                    callback.onFailure(statusCode, errorMsg, result);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getRecentGroups() {
        // Holds joined groups on ccim and rooms on other channels.
        return roomList;
    }

    @Override
    public String getSearchKeyword() {
        // Returns the IM channel type, not a user-entered keyword.
        return imType;
    }

    @Override
    public List<Map<String, String>> getFilterGroups() {
        return tabTitles;
    }

    @Override
    public List<Map<String, String>> getGroupList() {
        return this.groupList;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return this.memberLists;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        // Returns the same list object as getMemberList.
        return this.memberLists;
    }

    /**
     * 加载列表数据
     *
     * @param isGroup    是否是群组
     * @param fromServer 是否从服务端获取数据，失败时改从本地获取
     */
    public void loadList(boolean isGroup, boolean fromServer, ResponseCallback callback) {
        Map<String, String> method = new HashMap<>();
        if (isGroup) {
            method.put("method", "getGroupList");
        } else {
            method.put("method", "getRoomList");
        }

        String operation = fromServer ? "serverOperation" : "localOperation";
        BridgeDispatcher.getInstance().invokeAction(context, imType, "provider", operation, method, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // A missing infolist parses to null, which leaves the target list empty after the
                // clear.
                List<Map<String, String>> tempList = gson.fromJson(result.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());

                if (isGroup) {
                    // Cleared in place rather than replaced, so memberLists and any returned
                    // references stay valid.
                    groupList.clear();
                    if (tempList != null) {
                        groupList.addAll(tempList);
                    }
                } else {
                    roomList.clear();
                    if (tempList != null) {
                        roomList.addAll(tempList);
                    }
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, JsonObject result) {
                // One fallback only: a failed server request is retried against local storage, and
                // only a local failure reaches the callback.
                if (fromServer) {
                    GroupListModel.this.loadList(isGroup, false, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure(statusCode, errorMsg, result);
                    }
                }
            }
        });
    }
}
