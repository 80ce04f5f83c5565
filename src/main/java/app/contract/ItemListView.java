/*
 * View contract with one method that shows a list of Map<String,Object> items.
 */
package app.contract;

import java.util.List;
import java.util.Map;

public interface ItemListView {
    void showItems(List<Map<String, Object>> items);
}
