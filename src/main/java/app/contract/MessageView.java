/*
 * Message view contract: it displays Map<String,Object> rows as a list, a single item or a
 * preview, plus a JsonObject detail and quick-start beans, and it switches between loading, error,
 * refresh and empty states. showMessageItem carries a refresh flag along with the row.
 */
package app.contract;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface MessageView {
    void showList(List<Map<String, Object>> messages);

    void showMessageItem(Map<String, Object> map, boolean refresh);

    void showMessages(List<Map<String, Object>> messages);

    void showEmpty();

    void showQuickStart(List<QuickBean> quickBeans);

    void showItem(Map<String, Object> item);

    void hideLoading();

    void showDetail(JsonObject jsonObject);

    void showLoading();

    void showError();

    void showRefresh();

    void showPreview(Map<String, Object> item);
}
