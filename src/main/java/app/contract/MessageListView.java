/*
 * Message list view: it shows more items, groups with their messages, or messages alone, all as
 * string maps, and stops refreshing.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface MessageListView {
    void showMore(List<Map<String, String>> moreList);

    void showMessageGroups(List<Map<String, String>> groups, List<Map<String, String>> messages);

    void showMessages(List<Map<String, String>> messages);

    void stopRefreshing();
}
