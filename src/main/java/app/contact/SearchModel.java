/*
 * Runs a keyword search across contacts, IM groups, IM messages and applications, and collects the
 * hits in one shared list of string maps for a search screen. The integer tag read from the
 * launching Intent picks which sources run: search starts one stage, and each stage's completion
 * callback uses the tag to decide whether to start the next stage or report to the caller. For tag
 * -1 the chain is contacts, groups, messages, applications; tags other than -1, 2, 3 and 5 run
 * contacts, then groups unless the tag is 0. Each non-empty section is stored as a header map with
 * "tabname" and "more" keys followed by its rows. Group and message stages send a request only
 * when ImChannel reports the IM channel; otherwise they pass straight on.
 */
package app.contact;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.contract.ModuleSearchPresenter;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.LogUtils;
import app.core.util.StringUtils;
import app.helper.ImChannel;
import app.net.observer.ResponseObserver;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.net.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel implements ModuleSearchPresenter {
    /**
     * Search scope from the Intent's "TAG" extra, -1 when absent; it matches the numbers given to
     * the module entries in initPlugin, and every stage reads it to choose its next step.
     */
    public int tag;

    public Gson gson;
    /**
     * Shared output of all stages: for each section, a header map and then that section's rows, in
     * the order the stages finish. Stages only append, so a fresh list starts only at the clears
     * in search and searchContacts.
     */
    public final List<Map<String, String>> results;
    /**
     * Filled only by initPlugin, and only for tag -1.
     */
    public List<ModuleBean> plugins = new ArrayList<>();
    /**
     * Rows kept per section, read from a string resource with 6 as the fallback passed to
     * toIntWithDefault. computePageSize overwrites it with 50 for most tags, and pageSizeOf then
     * returns 50.
     */
    public int showNumberMax = StringUtils.toIntWithDefault(
            AppContext.getContext().getString(R.string.search_show_count), 6);

    /**
     * The tag must be set before initPlugin runs, because initPlugin adds modules only when the
     * tag is -1.
     */
    public SearchModel(Intent intent) {
        results = new ArrayList<>();
        gson = new Gson();
        tag = intent.getIntExtra("TAG", -1);
        initPlugin();
    }

    @Override
    public int getSearchHintResId() {
        // Tags -1 and 3, and any tag not listed below, keep this generic hint from the map
        // module's resources.
        int resId = com.quaralia.baidumap.R.string.search_hint;
        int tag = getTag();
        switch (tag) {
            case 0:
            case 1:
                resId = R.string.search_user_hint;
                break;
            case 2:
                resId = R.string.search_group_hint;
                break;
            case 4:
                resId = R.string.search_contact_hint;
                break;
            case 5:
                resId = R.string.search_app_hint;
                break;
        }
        return resId;
    }

    @Override
    public List<ModuleBean> getModuleList() {
        // Returns the field itself, so callers see and share the same list.
        return plugins;
    }

    @Override
    public List<Map<String, String>> getSearchHistory() {
        // The same list the search stages fill, so its contents change as later stages append
        // their sections.
        return results;
    }

    @Override
    public void addOrRemoveApplication(String module, boolean isSelected, ResponseCallback<Void> callback) {
        // A true isSelected leads to delApplication and a false one to addApplication; both report
        // success to the callback with null.
        if (isSelected) {
            removeApplication(module, callback);
        } else {
            addApplication(module, callback);
        }
    }

    @Override
    public void search(final Context context, final String key, final ResponseCallback<Integer> callback, final int index) {
        // Tag 5 searches applications only, tag 3 searches messages only, and tag 2 searches groups
        // only. Each clears results itself, since the contact stage that would clear them is
        // skipped.
        if (getTag() == 5) {
            results.clear();
            searchApplications(key, callback, index);
            return;
        } else if (getTag() == 3) {
            results.clear();
            searchMessages(context, key, callback, index);
            return;
        } else if (getTag() == 2) {
            results.clear();
            searchGroups(context, key, callback, index);
            return;
        }
        // Runs once contacts finish: tag 0 ends here, while -1, 1, 4 and other tags continue into
        // groups with the caller's callback.
        final ResponseCallback<Integer> afterContacts = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                if (getTag() == 0) {
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                } else {
                    searchGroups(context, key, callback, index);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                if (getTag() == 0) {
                    if (callback != null) {
                        callback.onFailure(index, errorMsg, object);
                    }
                } else {
                    // A failed contact stage is reported with -1 in place of the index, and the
                    // chain still goes on, so the caller can get onFailure and later onResponse
                    // for one search.
                    if (callback != null) {
                        callback.onFailure(-1, errorMsg, object);
                    }
                    searchGroups(context, key, callback, index);
                }

            }
        };
        // The wrapper only forwards to afterContacts; searchContacts clears results when its reply
        // arrives, so this path needs no clear before the request.
        searchContacts(context, key, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                afterContacts.onResponse(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                afterContacts.onFailure(errorCode, errorMsg, object);
            }
        }, index);
    }

    @Override
    public int getTag() {
        return tag;
    }

    public final void addApplication(String module, final ResponseCallback<Void> callback) {
        SystemApiCall.addApplication(module).compose(RxSchedulers.transformer()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void handleFailure(int errorCode, String errorMsg, JsonObject object) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, object);
                }
            }
        });
    }

    public final void removeApplication(String module, final ResponseCallback<Void> callback) {
        SystemApiCall.delApplication(module).compose(RxSchedulers.transformer()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void handleFailure(int errorCode, String errorMsg, JsonObject object) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, object);
                }
            }
        });
    }

    /**
     * 支持通过tab类型的不同动态实现数字传递，规则+1
     */
    public int computePageSize() {
        // Holds the page size, not the search tag; it shadows the field.
        int tag;
        // Size of the page asked from each source. For tags -1 and 4, one row more than
        // showNumberMax is asked so a section can tell there are more hits: with showNumberMax 6
        // the request is 7, and 7 rows back means 6 are shown plus the more tip.
        switch (getTag()) {
            case -1:
            case 4:
                tag = showNumberMax + 1;
                break;
            default:
                tag = 50;
                // Side effect: showNumberMax becomes 50, so pageSizeOf returns 50 afterwards and a
                // full page of 50 rows is neither trimmed nor marked as having more. Each stage
                // calls this while building its request, before the reply is read, which keeps
                // that order.
                showNumberMax = tag;
                break;
        }
        return tag;
    }

    public void initPlugin() {
        // Only the combined search lists modules; the numbers passed match the tag values that
        // search branches on.
        if (getTag() == -1) {
            Application context = FrmApplication.getInstance();
            // 搜索联系人
            plugins.add(new ModuleBean(context.getString(R.string.search_contact_text), 0));
            // Group and message modules appear only with the IM channel, matching the stages that
            // skip their requests without it.
            if (ImChannel.getInstance().isCcim()) {
                // 群搜索
                plugins.add(new ModuleBean(context.getString(R.string.org_group), 2));
                // 消息搜索
                plugins.add(new ModuleBean(context.getString(R.string.search_im_history), 3));
            }
            // 搜索应用
            plugins.add(new ModuleBean(context.getString(R.string.tab_module), 5));
        }
    }

    /**
     * Appends a group section, then for tag -1 goes on to searchMessages; for other tags it
     * reports the caller's index.
     */
    public void searchGroups(final Context context, final String key, final ResponseCallback<Integer> callback,
                      final int index) {
        final ResponseCallback<Integer> afterGroups = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                if (getTag() == -1) {
                    searchMessages(context, key, callback, index);
                } else {
                    if (callback != null) {
                        callback.onResponse(index);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // As with contacts, a failure in the combined search is reported with -1 and the
                // chain continues to messages.
                if (getTag() == -1) {
                    if (callback != null) {
                        callback.onFailure(-1, errorMsg, object);
                    }
                    searchMessages(context, key, callback, index);
                } else {
                    if (callback != null) {
                        callback.onFailure(index, errorMsg, object);
                    }
                }

            }
        };
        // Without the IM channel, no request is made and the stage counts as a success with no
        // rows.
        if (!ImChannel.getInstance().isCcim()) {
            afterGroups.onResponse(index);
            return;
        }
        // Offset 0 and the size from computePageSize ask for the first page of groups.
        Map<String, String> map = new HashMap<>(4);
        map.put("method", "searchGroup");
        map.put("keyword", key);
        map.put("offset", "0");
        map.put("size", computePageSize() + "");
        BridgeDispatcher.getInstance().invokeByName(context, "ccim.provider.serverOperation", map,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        JsonElement totalCount = object.get("totalCount");
                        // A missing totalCount counts as 0, which never triggers the more tip
                        // because a list size is never below 0.
                        int tc = totalCount == null ? 0 : totalCount.getAsInt();
                        JsonArray grouplist = object.getAsJsonArray("grouplist");
                        List<Map<String, String>> list = gson.fromJson(grouplist,
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (list.size() > 0) {
                            String more = "";
                            // Unlike the other sections, groups are not trimmed, and the more tip
                            // depends on the server's total: with totalCount 12 and 7 rows
                            // returned, all 7 rows are added along with the tip.
                            if (tc > list.size()) {
                                more = context.getString(R.string.search_more_tip);
                            }
                            Map<String, String> header = new HashMap<>(2);
                            header.put("tabname", context.getString(R.string.org_group));
                            header.put("more", more);
                            results.add(header);
                            results.addAll(list);
                        }
                        afterGroups.onResponse(index);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        // The bridge's error code is replaced with the index; afterGroups ignores
                        // the code either way.
                        afterGroups.onFailure(index, errorMsg, object);
                    }
                });

    }

    /**
     * Appends a message section, then for tag -1 goes on to searchApplications; for other tags it
     * reports the caller's index.
     */
    public final void searchMessages(final Context context, final String key, final ResponseCallback<Integer> callback, final int index) {
        final ResponseCallback<Integer> afterMessages = new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                if (getTag() == -1) {
                    searchApplications(key, callback, index);
                    // In the combined search the caller gets onResponse here, before the
                    // application reply; searchApplications calls the callback again once its list
                    // arrives.
                    callback.onResponse(index);
                } else {
                    if (callback != null) {
                        callback.onResponse(index);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                // A message failure in the combined search is reported with -1, and the
                // application stage still runs.
                if (getTag() == -1) {
                    if (callback != null) {
                        callback.onFailure(-1, errorMsg, object);
                    }
                    searchApplications(key, callback, index);
                } else {
                    if (callback != null) {
                        callback.onFailure(index, errorMsg, object);
                    }
                }

            }
        };
        // Skipped without the IM channel, passing on as an empty success.
        if (!ImChannel.getInstance().isCcim()) {
            afterMessages.onResponse(index);
            return;
        }
        Map<String, String> map = new HashMap<>(4);
        map.put("method", "searchMessage");
        map.put("keyword", key);
        map.put("offset", "0");
        map.put("size", computePageSize() + "");
        BridgeDispatcher.getInstance().invokeByName(context, "ccim.provider.serverOperation", map,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // Rows come from "messagelist"; no server total is read, so more hits are
                        // detected by receiving more rows than pageSizeOf.
                        JsonArray grouplist = object.getAsJsonArray("messagelist");
                        List<Map<String, String>> list = gson.fromJson(grouplist, new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (list.size() > 0) {
                            String more = "";
                            // With tag -1 and showNumberMax 6, 7 rows are requested; if 7 come
                            // back, the tip is set and only the first 6 are kept.
                            if (list.size() > pageSizeOf(SearchModel.this)) {
                                more = context.getString(R.string.search_more_tip);
                                list = list.subList(0, pageSizeOf(SearchModel.this));
                            }
                            Map<String, String> header = new HashMap<>(2);
                            header.put("tabname", context.getString(R.string.search_im_history));
                            header.put("more", more);
                            results.add(header);
                            results.addAll(list);
                        }
                        afterMessages.onResponse(index);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        afterMessages.onFailure(index, errorMsg, object);
                    }
                });
    }

    /**
     * Asks for page 1 with computePageSize rows. The callback is only called when the reply has a
     * "list" array. On failure the error is logged and the callback's onFailure receives the index.
     */
    public final void searchApplications(String key, final ResponseCallback<Integer> callback, final int index) {
        SystemApiCall.getAllApplication(computePageSize(), 1, key).compose(RxSchedulers.transformer())
                .subscribe(new ResponseObserver<JsonObject>() {

                    @Override
                    public void handleSuccess(JsonObject response) {
                        if (response != null) {
                            JsonElement jsonElement = response.get("list");
                            if (jsonElement != null && jsonElement.isJsonArray()) {
                                List<Map<String, String>> list = gson.fromJson(jsonElement,
                                        new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                                // An exception while building the section is printed, and then
                                // neither callback method runs.
                                try {
                                    if (list.size() > 0) {
                                        String more = "";
                                        // Same trim as messages: receiving more rows than
                                        // pageSizeOf sets the tip and keeps only the first
                                        // pageSizeOf rows.
                                        if (list.size() > pageSizeOf(SearchModel.this)) {
                                            more = FrmApplication.getInstance().getString(R.string.search_more_tip);
                                            list = list.subList(0, pageSizeOf(SearchModel.this));
                                        }
                                        Map<String, String> header = new HashMap<>();
                                        header.put("tabname", FrmApplication.getInstance().getString(R.string.tab_module));
                                        header.put("more", more);
                                        results.add(header);
                                        results.addAll(list);
                                    }
                                    if (callback != null) {
                                        callback.onResponse(index);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void handleFailure(int errorCode, String errorMsg, JsonObject object) {
                        // The error message is logged before the caller's onFailure receives the
                        // index in place of the error code.
                        LogUtils.infoMessage(errorMsg);
                        if (callback != null) {
                            callback.onFailure(index, errorMsg, object);
                        }
                    }
                });
    }

    /**
     * First stage of every chain except tags 2, 3 and 5; its reply replaces whatever results held.
     */
    public void searchContacts(final Context context, String key, final ResponseCallback<Integer> callback, final int index) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "searchContactsWithKeyword");
        map.put("keyword", key);
        map.put("currentpageindex", "1");
        map.put("pagesize", computePageSize() + "");
        // Tag 1 queries the contact provider's local operation; every other tag uses the server
        // operation.
        String method = (tag == 1) ? "localOperation" : "serverOperation";
        BridgeDispatcher.getInstance().invokeAction(context, "contact", "provider", method, map,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        JsonArray infolist = object.getAsJsonArray("infolist");
                        List<Map<String, String>> list = gson.fromJson(infolist, new TypeToken<List<Map<String, String>>>() {
                        }.getType());
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Cleared in the reply rather than before the request, so results keep the
                        // previous hits until this reply arrives.
                        results.clear();
                        // Tag 0 keeps every returned contact with an empty more value; that search
                        // asks for 50 rows and stops after contacts.
                        if (getTag() == 0) {
                            Map<String, String> header = new HashMap<>(2);
                            header.put("tabname", context.getString(R.string.search_contact_text));
                            if (!list.isEmpty()) {
                                header.put("more", "");
                                results.add(0, header);
                                results.addAll(list);
                            }
                        } else {
                            Map<String, String> map = new HashMap<>(2);
                            map.put("tabname", context.getString(R.string.search_contact_text));
                            if (!list.isEmpty()) {
                                String more = "";
                                // For tag -1 or 4 with showNumberMax 6, 7 rows back gives the tip
                                // and 6 rows; for tag 1, showNumberMax is already 50 after
                                // computePageSize, so a full page of 50 is kept whole.
                                if (list.size() > pageSizeOf(SearchModel.this)) {
                                    more = context.getString(R.string.search_more_tip);
                                    map.put("more", more);
                                    results.add(0, map);
                                    results.addAll(list.subList(0, pageSizeOf(SearchModel.this)));
                                } else {
                                    map.put("more", more);
                                    results.add(0, map);
                                    results.addAll(list);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onResponse(index);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject object) {
                        // A failed contact query also empties results, so a following group stage
                        // starts from an empty list.
                        results.clear();
                        if (callback != null) {
                            callback.onFailure(index, errorMsg, object);
                        }
                    }
                });
    }

    /**
     * Reads showNumberMax at call time, so its value depends on whether computePageSize has
     * already replaced it with 50.
     */
    public static int pageSizeOf(SearchModel model) {
        return model.showNumberMax;
    }

}
