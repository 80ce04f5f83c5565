/*
 * Serves H5 calls for passing a login id on and for a per-user collection store. getToken turns a
 * loginId into an EventBus message with code 130001 carrying a loginid entry, for whichever
 * subscriber handles that code. Each collection handler reads the current user's userguid from
 * AppSession and runs its CollectionDao call on a new thread, answering the callback from that
 * thread. Every query is scoped to that user id.
 */
package com.quaralia.app.plugin;

import com.quaralia.app.project.jinjia.bean.BytCollectionBean;
import com.quaralia.baidumap.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;

import app.frame.biz.module.collection.db.CollectionDao;
import app.core.util.AppSession;
import app.core.util.DateUtil;
import app.ejs.fragment.EjsPageView;

import lib.frame.core.event.EventMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBEJSApi implements IBridgeImpl {
    public static String RegisterName = "tbejsapi";

    /**
     * Succeeds as soon as the loginId key is present, even if its value is empty; only a missing
     * key reaches the failure path.
     */
    public static void getToken(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        String loginId = "";
        if (params.has("loginId")) {
            loginId = params.optString("loginId");
            EventMessage message = new EventMessage(130001);
            Map<String, Object> map = new HashMap<>();
            map.put("loginid", loginId);
            message.data = map;
            EventBus.getDefault().post(message);
            callback.applySuccess();
            return;
        }

        callback.applyFail("未获取到dognum");
    }

    /**
     * 删除当前用户的全部收藏
     */
    public static void delAllCollections(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // org.json optString returns an empty string for a missing key, so userGuid is
                // empty rather than null when the session lacks userguid. The same lookup is
                // repeated in each handler below.
                String userGuid = (null == AppSession.getInstance().getUserInfo().optString("userguid"))?"":AppSession.getInstance().getUserInfo().optString("userguid");
                int count = CollectionDao.deleteAll(userGuid);
                // A user with no collections deletes zero rows and so gets the failure message
                // rather than success.
                if (count > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }

    /**
     * 根据 msgGuid 查询该消息是否已被收藏
     */
    public static void isCollection(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        final String msgGuid = params.optString("msgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = (null == AppSession.getInstance().getUserInfo().optString("userguid"))?"":AppSession.getInstance().getUserInfo().optString("userguid");
                Map<String, Object> result = new HashMap<>();
                // Reports 1 or 0 rather than a boolean, so H5 has to compare against numbers.
                result.put("isCollection", CollectionDao.exists(userGuid, msgGuid) ? 1 : 0);
                callback.applySuccess(result);
            }
        }).start();
    }

    /**
     * 分页获取当前用户的收藏
     */
    public static void getCollections(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        // Defaults are 20 items per page and page 1. Both values are read before the thread starts
        // and passed to getPage unchanged.
        int pageSize = params.optInt("pageSize", 20);
        int pageNum = params.optInt("pageIndex", 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = (null == AppSession.getInstance().getUserInfo().optString("userguid"))?"":AppSession.getInstance().getUserInfo().optString("userguid");
                List<Map<String, String>> list = CollectionDao.getPage(userGuid, pageSize, pageNum);

                Map<String, Object> result = new HashMap<>();
                try {
                    // The DAO's list of string maps is serialised by Gson and parsed again into a
                    // JSONArray, so the result holds org.json data. A parse failure reports the
                    // exception message.
                    result.put("collectionInfo", new JSONArray(new Gson().toJson(list)));
                    callback.applySuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.applyFail(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 保存收藏
     */
    public static void saveCollections(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        // Gson maps every matching key in params onto the bean. Then type, msgGuid and title are
        // set again with optString, so any that are missing become empty strings rather than null.
        BytCollectionBean bean = new Gson().fromJson(String.valueOf(params), BytCollectionBean.class);
        bean.type = params.optString("type");
        bean.msgGuid = params.optString("msgGuid");
        bean.title = params.optString("title");
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != bean) {
                    String userGuid = (null == AppSession.getInstance().getUserInfo().optString("userguid"))?"":AppSession.getInstance().getUserInfo().optString("userguid");
                    // The time and owner are stamped on the worker thread, overwriting any values
                    // H5 sent under those fields.
                    bean.collectionTime = DateUtil.now();
                    bean.userGuid = userGuid;
                    long rowId = CollectionDao.insert(bean.toContentValues());
                    // Any row id of 0 or more counts as success; -1 reports failure.
                    if (rowId > -1) {
                        callback.applySuccess();
                    } else {
                        callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_operation_fail));
                    }
                } else {
                    callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.status_request_error));
                }
            }
        }).start();
    }

    /**
     * 删除收藏
     */
    public static void delCollection(EjsPageView pageView, EJSWebView webView, JSONObject params, Callback callback) {
        final String msgGuid = params.optString("msgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userGuid = (null == AppSession.getInstance().getUserInfo().optString("userguid"))?"":AppSession.getInstance().getUserInfo().optString("userguid");
                // Deletes only rows matching both the current user and msgGuid. No match gives a
                // count of 0 and the failure message.
                int count = CollectionDao.deleteOne(userGuid, msgGuid);
                if (count > 0) {
                    callback.applySuccess();
                } else {
                    callback.applyFail(pageView.getTitleBar().getContext().getString(R.string.toast_operation_fail));
                }
            }
        }).start();
    }
}
