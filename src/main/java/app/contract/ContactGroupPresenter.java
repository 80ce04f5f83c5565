/*
 * Every mutating call and the tree load report through an untyped ResponseCallback, while the list
 * getters return synchronously. selectGroup takes a group code and has neither a return value nor
 * a callback.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Contact groups and members: tree and favorites, with group create, rename and delete and member add and remove.
 */
public interface ContactGroupPresenter {
    void loadGroupTree(ResponseCallback callback);

    List<Map<String, String>> getFavoriteList();

    void deleteGroup(String groupCode, ResponseCallback callback);

    /**
     * Returns a list of lists of maps, one level deeper than getFavoriteList's single list.
     */
    List<List<Map<String, String>>> getPublicGroupMemberList();

    void createGroup(String groupName, ResponseCallback callback);

    /**
     * Takes every member id as one String, unlike deleteGroupMember, which takes a groupCode and a
     * single userCode.
     */
    void addGroupMembers(String userGuids, ResponseCallback callback);

    List<List<Map<String, String>>> getMemberGroups();

    List<Map<String, String>> getGroupItems();

    void selectGroup(String groupCode);

    void renameGroup(String groupCode, String groupName, ResponseCallback callback);

    void deleteGroupMember(String groupCode, String userCode, ResponseCallback callback);

    void refreshGroups(ResponseCallback callback);
}
