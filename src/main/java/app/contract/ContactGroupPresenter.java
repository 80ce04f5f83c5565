package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * Contact groups and members: tree, favorites and search, with member add, remove and move.
 */
public interface ContactGroupPresenter {
    void loadGroupTree(ResponseCallback callback);

    List<Map<String, String>> getFavoriteList();

    void loadGroupMembers(String groupCode, ResponseCallback callback);

    List<List<Map<String, String>>> getPublicGroupMemberList();

    void searchGroup(String keyword, ResponseCallback callback);

    void addGroup(String groupName, ResponseCallback callback);

    List<List<Map<String, String>>> getMemberGroups();

    List<Map<String, String>> getGroupItems();

    /**
     * selectGroup returns nothing, so any selection result must be read through the getters.
     */
    void selectGroup(String groupCode);

    void removeMember(String groupCode, String userCode, ResponseCallback callback);

    void moveMember(String groupCode, String userCode, ResponseCallback callback);

    void refreshGroups(ResponseCallback callback);
}
