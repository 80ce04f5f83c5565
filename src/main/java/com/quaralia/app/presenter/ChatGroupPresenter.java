/*
 * Presents the chat group list and keeps it in step with create, update and delete events. The
 * presenter is its own ResponseCallback: start and updateData call loadGroups with true,
 * onGetAllGroupsDone calls it again with false, and each result arrives in onResponse or
 * onFailure. There the view is redrawn from the model's filtered groups and member list. Event
 * handlers change the model's group list (groups, keyed by groupid) or recent groups (rooms, keyed
 * by roomid) in place and then redraw. Item clicks turn a row into bridge parameters and open a
 * chat page in the module named by the model's search keyword.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.contact.GroupListModel;
import app.contract.GroupPresenter;
import app.contract.RefreshView;
import com.quaralia.app.impl.IChatGroup;
import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import com.quaralia.mobileframenew.mshield.shandong.R;
import navbar.PageControl;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天群列表presenter
 */
public class ChatGroupPresenter implements IChatGroup.IPresenter, ResponseCallback {

    /**
     * Both control and view are nulled by onDestroy, which is why the callbacks and event handlers
     * check them before use.
     */
    public PageControl control;
    public RefreshView view;
    public final GroupPresenter model;

    public ChatGroupPresenter(PageControl control, RefreshView view) {
        this.control = control;
        this.view = view;
        this.model = new GroupListModel(control.getContext());
    }

    @Override
    public void onDestroy() {
        if (null != view) {
            view = null;
        }

        if (null != control) {
            control = null;
        }
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void updateData() {
        // Passes this presenter as the callback, so the outcome is handled by onResponse or
        // onFailure below.
        model.loadGroups(true, this);
    }

    @Override
    public void clickItem(List<List<Map<String, String>>> memberList, int parent, int pos) {
        Map<String, String> groupParam = new HashMap<>();
        if (parent == 0) {
            Map<String, String> memberItem = memberList.get(parent).get(pos);
            groupParam.put("method", "goChatting");
            groupParam.put("sequenceid", memberItem.get("groupid"));
            groupParam.put("name", memberItem.get("groupname"));
            groupParam.put("usertype", "2");
        }
        else if (parent == 1) {
            Map<String, String> roomItem = memberList.get(parent).get(pos);
            groupParam.put("method", "goChatting");
            groupParam.put("sequenceid", roomItem.get("roomid"));
            groupParam.put("name", roomItem.get("roomname"));
            groupParam.put("usertype",
                    TextUtils.equals(model.getSearchKeyword(), "ccim") ? "2"
                            : "3");
        }

        // The model's search keyword is used as the target module name for invokeAction; failure
        // text is passed to showLoading only while the page reference is still set.
        BridgeDispatcher.getInstance().invokeAction(control.getContext(), model.getSearchKeyword(), "provider",
                "openNewPage", groupParam, new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject data) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                        if (control != null) {
                            control.showLoading(errorMessage);
                        }
                    }
                });
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicGroupMemberList();
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return model.getMemberList();
    }

    /**
     * Uses the same row-to-parameter mapping as the overload above, but reads rows from
     * model.getMemberList() instead of a list supplied by the caller.
     */
    @Override
    public void clickItem(int parent, int pos) {
        Map<String, String> groupParam = new HashMap<>();
        if (parent == 0) {
            Map<String, String> memberItem = model.getMemberList().get(parent).get(pos);
            groupParam.put("method", "goChatting");
            groupParam.put("sequenceid", memberItem.get("groupid"));
            groupParam.put("name", memberItem.get("groupname"));
            groupParam.put("usertype", "2");
        }
        else if (parent == 1) {
            Map<String, String> roomItem = model.getMemberList().get(parent).get(pos);
            groupParam.put("method", "goChatting");
            groupParam.put("sequenceid", roomItem.get("roomid"));
            groupParam.put("name", roomItem.get("roomname"));
            groupParam.put("usertype",
                    TextUtils.equals(model.getSearchKeyword(), "ccim") ? "2"
                            : "3");
        }

        BridgeDispatcher.getInstance().invokeAction(control.getContext(), model.getSearchKeyword(), "provider",
                "openNewPage", groupParam, new ResponseCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject data) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                        if (control != null) {
                            control.showLoading(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onCreateSuccess(Map<String, String> groupInfo) {
        // The nav bar is refreshed for any non-null info, even when its type is neither 2 nor 3
        // and no list changes. Type 2 is appended to the group list, type 3 to the recent groups.
        if (groupInfo != null) {
            if (control != null) {
                control.getNavBar().refresh();
            }
            if (TextUtils.equals("2", groupInfo.get("type"))) {
                model.getGroupList().add(groupInfo);
                if (view != null) {
                    view.showMemberList(model.getFilterGroups(), model.getMemberList());
                }
            }
            else if (TextUtils.equals("3", groupInfo.get("type"))) {
                model.getRecentGroups().add(groupInfo);
                if (view != null) {
                    view.showMemberList(model.getFilterGroups(), model.getMemberList());
                }
            }
        }
    }

    @Override
    public void onUpdate(Map<String, String> groupInfo) {
        // Finds the first local entry whose id matches (groupid for type 2, roomid for type 3) and
        // overwrites only the groupname/roomname and introduction values that are non-null in the
        // update. If no entry matches, nothing is changed or redrawn.
        if (groupInfo != null) {
            String type = groupInfo.get("type");
            if ("2".equals(type)) {
                String groupid = groupInfo.get("groupid");
                String groupname = groupInfo.get("groupname");
                String introduction = groupInfo.get("introduction");
                for (Map<String, String> localMap : model.getGroupList()) {
                    if (TextUtils.equals(groupid, localMap.get("groupid"))) {
                        if (groupname != null) {
                            localMap.put("groupname", groupname);
                        }
                        if (introduction != null) {
                            localMap.put("introduction", introduction);
                        }
                        notifyGroup();
                        break;
                    }
                }
            }
            else if ("3".equals(type)) {
                String roomid = groupInfo.get("roomid");
                String roomname = groupInfo.get("roomname");
                String introduction = groupInfo.get("introduction");
                for (Map<String, String> localMap : model.getRecentGroups()) {
                    if (TextUtils.equals(roomid, localMap.get("roomid"))) {
                        if (roomname != null) {
                            localMap.put("roomname", roomname);
                        }
                        if (introduction != null) {
                            localMap.put("introduction", introduction);
                        }
                        notifyGroup();
                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onDelete(String groupId, String type) {
        // Type 1 searches groups by groupid and type 2 searches rooms by roomid; a null or empty
        // type tries groups first, then rooms, with the same id. Returning right after remove
        // stops the for-each loop from advancing over a list it has just changed, so at most one
        // entry is removed per call.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> map : model.getGroupList()) {
                if (TextUtils.equals(map.get("groupid"), groupId)) {
                    model.getGroupList().remove(map);
                    notifyGroup();
                    return;
                }
            }
        }

        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> map : model.getRecentGroups()) {
                if (TextUtils.equals(map.get("roomid"), groupId)) {
                    model.getRecentGroups().remove(map);
                    notifyGroup();
                    return;
                }
            }
        }
    }

    @Override
    public void onResponse(Object result) {
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.showMemberList(model.getFilterGroups(), model.getMemberList());
        }
        if (view != null) {
            view.stopRefreshing();
        }

    }

    @Override
    public void onFailure(int errorCode, String errorMessage, JsonObject data) {
        if (control != null && view != null) {
            control.hideLoading();
            view.stopRefreshing();
            control.showLoading(
                    !TextUtils.isEmpty(errorMessage) ? errorMessage
                            : control.getContext().getString(R.string.org_im_getgroupsfail));
        }
    }

    @Override
    public void onGetAllGroupsDone() {
        model.loadGroups(false, this);
    }

    private void notifyGroup() {
        if (view != null) {
            view.showMemberList(model.getFilterGroups(), model.getMemberList());
        }
    }
}
