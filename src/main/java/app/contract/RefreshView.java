/*
 * View contract: it stops refreshing, or shows groups beside a list of member lists.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface RefreshView {
    void stopRefreshing();

    void showMemberList(List<Map<String, String>> groups, List<List<Map<String, String>>> members);
}
