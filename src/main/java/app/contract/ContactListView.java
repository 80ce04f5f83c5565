/*
 * View contract for contacts: groups arrive beside a list of member lists, and updateIndex
 * receives a group position and a child position.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface ContactListView {
    void showContactGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> memberLists);

    void updateIndex(int groupPosition, int childPosition);

    void showContactMembers(List<Map<String, String>> favoriteList, List<List<Map<String, String>>> publicList);

    void stopRefreshing();
}
