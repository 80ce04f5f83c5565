/*
 * Group presenter: loadGroups fetches with a force flag and reports through an untyped callback.
 * The other members are synchronous getters for groups, members, filtered and recent groups, and a
 * search keyword.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface GroupPresenter {
    List<Map<String, String>> getGroupList();

    List<List<Map<String, String>>> getMemberList();

    void loadGroups(boolean force, ResponseCallback callback);

    List<Map<String, String>> getFilterGroups();

    String getSearchKeyword();

    List<List<Map<String, String>>> getPublicGroupMemberList();

    List<Map<String, String>> getRecentGroups();
}
