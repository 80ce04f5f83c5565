package mobile.frame.app.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.bridge.dispatch.BridgeDispatcher;
import app.contract.PagedListPresenter;
import client.platform.core.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged history of one message type (typeId) through the message provider's server operation:
 * <ul>
 * <li>loadFirst: loads the page at the page index ("getMsgList" with typeid, currentpageindex,
 * pagesize and the list type: 0 all messages, 1 unread only) into the list, replacing it on page
 * 1 and appending after; on success the index moves to the next page;</li>
 * <li>deleteItem / deleteMessage: deletes the message at a position ("deleteMsg");</li>
 * <li>markItemRead / markMessageRead: marks the message at a position read ("setMsgRead", status
 * becomes "1");</li>
 * <li>refreshPage: loads page 1 again.</li>
 * </ul>
 * The list is one instance for the model's life and is changed in place, so an adapter holding it
 * sees every page.
 */
public class MessageHistoryModel implements PagedListPresenter {
    public static final String PROVIDER = "message.provider.serverOperation";
    public static final int PAGE_SIZE = 20;

    public final Context context;
    public final int type;
    public String keyword;
    public int pageIndex = 1;
    public boolean hasMore = false;
    public final List<Map<String, Object>> items = new ArrayList<>();
    public final Gson gson = new Gson();

    /**
     * @param type list type: 0 all messages, 1 unread only (-1 when not given, read as all)
     */
    public MessageHistoryModel(Context context, String typeId, int type) {
        this.context = context;
        this.keyword = typeId;
        this.type = type;
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void resetList() {
        items.clear();
        pageIndex = 1;
        hasMore = false;
    }

    @Override
    public void loadFirst(final ResponseCallback callback) {
        final int page = pageIndex;
        Map<String, String> params = new HashMap<>();
        params.put("method", "getMsgList");
        params.put("typeid", keyword == null ? "" : keyword);
        params.put("currentpageindex", String.valueOf(page));
        params.put("pagesize", String.valueOf(PAGE_SIZE));
        params.put("type", type == 1 ? "1" : "0");
        BridgeDispatcher.getInstance().invokeByName(context, PROVIDER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, Object>> list = null;
                JsonElement infolist = response == null ? null : response.get("infolist");
                if (infolist != null && infolist.isJsonArray()) {
                    list = gson.fromJson(infolist, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                }
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (page == 1) {
                    items.clear();
                }
                items.addAll(list);
                hasMore = list.size() >= PAGE_SIZE;
                pageIndex = page + 1;
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Same as deleteMessage.
     */
    @Override
    public void deleteItem(int position, ResponseCallback callback) {
        deleteMessage(position, callback);
    }

    @Override
    public void refreshPage(int action, ResponseCallback callback) {
        pageIndex = 1;
        loadFirst(callback);
    }

    /**
     * Same as markMessageRead.
     */
    @Override
    public void markItemRead(int position, ResponseCallback callback) {
        markMessageRead(position, callback);
    }

    @Override
    public List<Map<String, Object>> getItems() {
        return items;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public List<Map<String, Object>> getMessageList() {
        return items;
    }

    public int getMessageType() {
        return type;
    }

    /**
     * Removes the message at position from the server and, once accepted, from the list.
     */
    public void deleteMessage(final int position, final ResponseCallback callback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        final Map<String, Object> item = items.get(position);
        invoke("deleteMsg", item, new Runnable() {
            @Override
            public void run() {
                items.remove(item);
            }
        }, callback);
    }

    /**
     * Marks the message at position read on the server and, once accepted, in the list.
     */
    public void markMessageRead(final int position, final ResponseCallback callback) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        final Map<String, Object> item = items.get(position);
        invoke("setMsgRead", item, new Runnable() {
            @Override
            public void run() {
                item.put("status", "1");
            }
        }, callback);
    }

    public void invoke(String method, Map<String, Object> item, final Runnable onSuccess, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("typeid", keyword == null ? "" : keyword);
        Object msgGuid = item.get("msgguid");
        params.put("msgguid", msgGuid == null ? "" : String.valueOf(msgGuid));
        BridgeDispatcher.getInstance().invokeByName(context, PROVIDER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                onSuccess.run();
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(code, message, errorBody);
                }
            }
        });
    }
}
