package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.impl.IMainMessage;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.baidumap.R;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.google.gson.JsonObject;

import app.contract.DashboardModel;
import app.contract.MessageView;
import app.contact.ContactInfoModel;
import app.contact.MessageListPresenter;
import app.helper.AppConfig;
import app.helper.ImChannel;
import app.home.ui.MessageHistoryListFragment;
import client.platform.core.callback.ResponseCallback;
import app.core.util.StringUtils;
import app.core.util.AppSession;
import app.core.util.DateUtil;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import lib.frame.ui.widget.dialog.DialogHelper;
import navbar.PageControl;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainMessagePresenter implements IMainMessage.IPresenter {
    public PageControl control;
    public MessageView view;

    public final DashboardModel model;

    public CompositeDisposable disposables = new CompositeDisposable();

    public MainMessagePresenter(PageControl control, MessageView view) {
        this.control = control;
        this.view = view;
        model = new MessageListPresenter();
    }

    @Override
    public void dealReceivedMessage(EventMessage eventMessage) {
        int type = eventMessage.type;
        if (4098 == type) {
            updateTipMsg();
            getPCStatus();
        } else if (4102 == type) {
            updateTipMsg();
        } else if (8193 == type) {
            // With no data, the cached messages are cleared first and the list is rebuilt from
            // observeCards alone. Any data at all triggers an IM refresh instead.
            if (eventMessage.data == null && view != null) {
                List<Map<String, Object>> list = model.getMessageCache();
                if (list != null) {
                    list.clear();
                }
                onRefreshListData(model.observeCards());
            } else {
                updateIMMsg();
            }
        } else if (4099 == type) {
            Map map = eventMessage.data;
            if (map != null) {
                // Topics matching neither branch are dropped without a refresh.
                String topic = map.get("topic").toString();
                if (topic.startsWith("topic-common-message-")) {//普通推送走的这里
                    updateTipMsg();
                } else if ("EpointMsgClientTopic".equals(topic)) {
                    updateIMMsg();
                }
            }
        }
    }

    /**
     * IM entries go through model.deleteMessage and all others through model.deleteMessagesByType, with one
     * shared callback.
     */
    public void deleteMessage(boolean isImType, Map<String, Object> map) {
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                view.showPreview(map);
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                // control may already be null when the response arrives after onDestroy.
                if (control != null) {
                    control.hideLoading();
                    control.toast(errMsg);
                }
            }
        };
        if (isImType) {
            model.deleteMessage(map, callback);
        } else {
            model.deleteMessagesByType(map, callback);
        }
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        return model.getMessageTypes();
    }

    @Override
    public void getPCStatus() {
        model.loadPcLoginState(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                view.showDetail(result);
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
            }
        });
    }

    /**
     * Sums the tips of enabled entries from both the message cache and the message list; disabled
     * entries add nothing. Example: cache entries with tips 2 and 3, the second disabled, plus one
     * list entry with tips 1, gives 3.
     */
    @Override
    public int getTips() {
        int tips = 0;

        List<Map<String, Object>> list = model.getMessageCache();
        if (list != null) {
            for (Map<String, Object> m : list) {
                if (MessageDataUtil.isEnable(m)) {
                    tips += MessageDataUtil.getTips2(m);
                }
            }
        }

        List<Map<String, Object>> tipList = model.getMessageList();
        if (tipList != null) {
            for (Map<String, Object> m : tipList) {
                if (MessageDataUtil.isEnable(m)) {
                    tips += MessageDataUtil.getTips2(m);
                }
            }
        }
        return tips;
    }

    @Override
    public Pair<Integer, String> getTypePair(int typeid) {
        return model.getTypePair(typeid);
    }

    public void ignoreIm(Map<String, Object> map) {
        control.showLoading();
        model.ignoreMessages(map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (view != null && control != null) {
                    control.hideLoading();
                    view.showItem(map);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errMsg);
                }
            }
        });
    }

    @Override
    public void loginIM() {
        model.loginIm(control.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                view.showEmpty();
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                view.hideLoading();
            }
        });
    }

    /**
     * The chat page is opened first. Only chat type 1 then loads contact info and records a recent
     * contact.
     */
    public void onClickImItem(Map<String, Object> map) {
        int type = MessageDataUtil.getChatType(map);
        // Capacity 4 matches the four entries put below; the chat type is passed as a string.
        Map<String, String> param = new HashMap<>(4);
        param.put("method", "goChatting");
        param.put("sequenceid", MessageDataUtil.getChatId(map));
        param.put("name", MessageDataUtil.getTypeName(map));
        param.put("usertype", "" + type);
        BridgeDispatcher.getInstance()
                .invokeAction(control.getContext(), ImChannel.getInstance().getType(), "provider", "openNewPage", param,
                        null);

        if (type != 1) {
            return;
        }
        ContactInfoModel contactModel = new ContactInfoModel(control.getContext().getApplicationContext(), "",
                MessageDataUtil.getChatId(map), false);

        contactModel.loadAppInfo(new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject result) {
                Map params = new HashMap<>(16);
                params.put("method", "addRecentContact");
                params.putAll(contactModel.getExtraParams());
                BridgeDispatcher.getInstance()
                        .invokeByName(control.getContext(), "contact.provider.localOperation", params, null);
                //通知最近的index
                EventMessage eventMessage = new EventMessage(ContactDetailPresenter.RecentUpdate);
                EventBus.getDefault().post(eventMessage);
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
            }
        });
    }

    @Override
    public void onClickMessageItem(Map<String, Object> map) {
        if (MessageDataUtil.isImType(map)) {
            onClickImItem(map);
        } else {
            onClickTipItem(map);
        }
    }

    /**
     * A non-empty styleClassic from config decides the page; the string resource is read only when
     * that config value is empty.
     */
    public void onClickTipItem(Map<String, Object> map) {
        String typeid = MessageDataUtil.getTypeId(map);
        String title = MessageDataUtil.getTypeName(map);
        String styleClassic = ConfigManager.getConfigValue(AppConfig.styleClassic);
        boolean showmessagereadnotice = false;
        if (TextUtils.isEmpty(styleClassic)) {
            showmessagereadnotice = "0".endsWith(control.getContext().getString(R.string.message_show));
        } else {
            showmessagereadnotice = "0".endsWith(styleClassic);
        }
        if (showmessagereadnotice) {
            Bundle bundle = new Bundle();
            bundle.putString("typeid", typeid);
            bundle.putString("typename", title);
            FrmFragmentActivity.go(control.getContext(), MessageHistoryListFragment.class, bundle);
        } else {
            MessageHistoryActivity.go(control.getContext(), typeid, title);
        }
    }

    /**
     * Clearing view and control lets callbacks that arrive later skip their UI work through their
     * null checks.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        disposables.dispose();
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void onImAuthChange() {
        view.showQuickStart(model.getAppQuickStart());
    }

    /**
     * The option order must match the indexes checked in onClick: 0 remove, 1 top or cancel top, 2
     * ignore. Ignore is only offered when the item has unread tips.
     */
    public void onLongClickImItem(Map<String, Object> map) {
        if (control == null) {
            return;
        }
        String title = MessageDataUtil.getTypeName(map);
        boolean top = MessageDataUtil.isTop(map);
        int tips = MessageDataUtil.getTips2(map);
        if (tips == 0) {
            String[] items = new String[2];
            items[0] = control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_remove);
            // The label shows the opposite of the item's current top state.
            items[1] = top ? control.getContext()
                    .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_cancel_top) : control.getContext()
                    .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_top);
            DialogHelper.showListDialog(control.getContext(), title, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (0 == which) {
                        deleteMessage(true, map);
                    } else if (1 == which) {
                        setTopOrNotMessage(true, map);
                    } else if (2 == which) {
                        ignoreIm(map);
                    }
                }
            });
        } else {
            String[] items = new String[3];
            items[0] = control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_remove);
            items[1] = top ? control.getContext()
                    .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_cancel_top) : control.getContext()
                    .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_top);
            items[2] = control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_ingnore);
            DialogHelper.showListDialog(control.getContext(), title, true, items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (0 == which) {
                        deleteMessage(true, map);
                    } else if (1 == which) {
                        setTopOrNotMessage(true, map);
                    } else if (2 == which) {
                        ignoreIm(map);
                    }
                }
            });
        }
    }

    @Override
    public void onLongClickMessageItem(Map<String, Object> map) {
        if (MessageDataUtil.isImType(map)) {
            onLongClickImItem(map);
        } else {
            onLongClickTipItem(map);
        }
    }

    /**
     * Index order must match onClick: 0 remove, 1 top or cancel top, 2 toggle notification through
     * setEnable.
     */
    public void onLongClickTipItem(Map<String, Object> map) {
        if (control == null) {
            return;
        }
        String title = MessageDataUtil.getTypeName(map);
        boolean top = MessageDataUtil.isTop(map);
        boolean enable = MessageDataUtil.isEnable(map);
        String[] items = new String[3];
        items[0] = control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_remove);
        items[1] = top ? control.getContext()
                .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_cancel_top) : control.getContext()
                .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_top);
        // The label shows the opposite of the item's current enable state.
        items[2] = enable ? control.getContext()
                .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_notification_close) : control
                .getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.msg_notification_open);
        DialogHelper.showListDialog(control.getContext(), title, true, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (0 == which) {
                    deleteMessage(false, map);
                } else if (1 == which) {
                    setTopOrNotMessage(false, map);
                } else if (2 == which) {
                    setEnable(map);
                }
            }
        });
    }

    /**
     * Sorts the list in place and shows all of it, then builds a separate list holding only top
     * items for showList. The disposable goes into disposables so that onDestroy reaches it
     * through disposables.dispose().
     */
    public void onRefreshListData(Observable<List<Map<String, Object>>> future) {
        Disposable disposable = future.observeOn(io.reactivex.schedulers.Schedulers.io()).map(list -> {
            sortList(list);
            return list;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(list -> {
            view.showMessages(list);
        }).observeOn(io.reactivex.schedulers.Schedulers.io()).map(list -> {
            //只保留置顶消息
            List<Map<String, Object>> topList = new ArrayList<>();
            for (Map<String, Object> item : list) {
                if (MessageDataUtil.isTop(item)) {
                    topList.add(item);
                }
            }
            return topList;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(topList -> {
                    view.showList(topList);
                    control.hideLoading();
                    view.showError();
                }, e -> {
                    // The toast falls back to a string resource when the throwable has no message,
                    // and is skipped once onDestroy has cleared control or view.
                    e.printStackTrace();

                    if (control != null && view != null) {
                        control.hideLoading();
                        view.showError();
                        String msg = e.getMessage();
                        control.toast(TextUtils.isEmpty(msg) ?
                                control.getContext().getString(R.string.toast_data_get_error) : msg);
                    }
                }
        );

        disposables.add(disposable);
    }

    /**
     * Toggles notifications for a tip item; the loading indicator is shown only while control is
     * still set.
     */
    public void setEnable(Map<String, Object> map) {
        if (control != null) {
            control.showLoading();
        }
        model.toggleNoDisturb(map, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (control != null && view != null) {
                    control.hideLoading();
                    view.showItem(map);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errMsg);
                }
            }
        });
    }

    /**
     * IM entries go through model.toggleImTop and others through model.toggleTop. On success the
     * top flag is read from the map again after the response.
     */
    public void setTopOrNotMessage(boolean isImType, Map<String, Object> map) {
        if (control != null) {
            control.showLoading();
        }
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (control != null && view != null) {
                    control.hideLoading();
                    view.showItem(map);
                    boolean itemTop = MessageDataUtil.isTop(map);
                    view.showMessageItem(map, itemTop);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                if (control != null) {
                    control.hideLoading();
                    control.toast(errMsg);
                }
            }

        };
        if (isImType) {
            model.toggleImTop(map, callback);
        } else {
            model.toggleTop(map, callback);
        }
    }

    /**
     * Compares the raw, unformatted sendtime strings in reverse, so this is newest-first only
     * while all values share one fixed-width format. Items without sendtime get "" and sort last.
     */
    public void sortList(List<Map<String, Object>> list) {
        //按照消息时间降序排序
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> m1, Map<String, Object> m2) {
                String s1 = MessageDataUtil.getSendTime(m1, false);
                String s2 = MessageDataUtil.getSendTime(m2, false);
                return s2.compareTo(s1);
            }
        });
    }

    @Override
    public void start() {
        view.showQuickStart(model.getAppQuickStart());

        updateTipMsg();
        // "epointpush" takes priority over "push"; at most one push channel is registered.
        if (AppSession.getInstance().isFeatureEnabled("epointpush")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerPush");
            BridgeDispatcher.getInstance().invokeByName(control.getContext(), "epointpush.provider.operation", param, null);
        } else if (AppSession.getInstance().isFeatureEnabled("push")) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "registerXG");
            BridgeDispatcher.getInstance().invokeByName(control.getContext(), "push.provider.operation", param, null);
        }

        // The login state is only loaded on the Ccim channel. A response without "state" is
        // ignored, "0" only asks the view to refresh, and any other state refreshes the IM list
        // and PC status.
        if (ImChannel.getInstance().isCcim()) {
            model.loadLoginState(control.getContext(), new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject result) {
                    if (result == null || result.get("state") == null) {
                        return;
                    }
                    if ("0".equals(result.get("state").getAsString())) {
                        view.showRefresh();
                    } else {
                        updateIMMsg();
                        getPCStatus();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, JsonObject errData) {

                }
            });
        }
    }

    @Override
    public void updateAppQuickStart() {
        view.showQuickStart(model.getAppQuickStart());
    }

    @Override
    public void updateHeadPhoto(boolean update) {
        model.loadMessages(update, new ResponseCallback() {
            @Override
            public void onFailure(int errCode, String errMsg, JsonObject errData) {
                if (control != null) {
                    control.toast(errMsg);
                }
            }

            @Override
            public void onResponse(Object result) {
                if (view != null) {
                    view.showLoading();
                }
            }
        });

    }

    @Override
    public void updateIMMsg() {
        // The emitted list is copied before the message list is appended, so the emitted list
        // itself is not changed. Entries present in both are kept twice; ordering is left to
        // sortList.
        onRefreshListData(model.observeMessages().map(list -> {
            List<Map<String, Object>> merged = new ArrayList<>(list);
            List<Map<String, Object>> messageList = model.getMessageList();
            if (messageList != null && !messageList.isEmpty()) {
                merged.addAll(messageList);
            }
            return merged;
        }));
    }

    @Override
    public void updateTipMsg() {
        // Same merge as updateIMMsg, but with observeCards and the message cache.
        onRefreshListData(model.observeCards().map(list -> {
            final List<Map<String, Object>> merged = new ArrayList<>(list);
            List<Map<String, Object>> messageCache = model.getMessageCache();
            if (messageCache != null && !messageCache.isEmpty()) {
                merged.addAll(messageCache);
            }
            return merged;
        }));
    }

    public static class MessageDataUtil {
        /**
         * A missing chat id becomes "" rather than null.
         */
        public static String getChatId(Map<String, Object> map) {
            String s = getFirstValue(map, "chatid");
            if (s != null) {
                return s;
            }
            return "";
        }

        /**
         * A missing chattype becomes 0 through the fallback.
         */
        public static int getChatType(Map<String, Object> map) {
            String s = getFirstValue(map, "chattype");
            return StringUtils.toIntWithDefault(s, 0);
        }

        /**
         * Non-IM items always use the generic app icon. Chat type 1 and any unlisted type return
         * 0, meaning no resource.
         */
        public static int getHeadIcon(Map<String, Object> map) {
            if (isImType(map)) {
                switch (getChatType(map)) {
                    case 5:
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_multi_sent_head_bg;
                    case 1:
                        return 0;
                    case 2:
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_flock_head_bg;
                    case 3://群组
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_group_head_bg;
                    case 6:
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_video_meeting_head_bg;
                    case 9://好友申请
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_friend_apply_head_bg;
                    case 10://群聊审批消息
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_im_group_apply_head_bg;
                    case 7:
                        return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_im_recent_my_pc_icon;

                }
                return 0;
            }
            return com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_apply_normal;

        }

        /**
         * Returns the value of the first key, in the order given, whose value is non-null; a null
         * map or no match gives null. The unchecked cast is only checked where the caller assigns
         * the result, so a stored Integer read into a String throws ClassCastException at that
         * call site.
         */
        public static <T> T getFirstValue(Map<String, Object> m, String... keys) {
            T value = null;
            if (m != null) {
                for (String key : keys) {
                    value = (T) m.get(key);
                    if (value != null) {
                        break;
                    }
                }
            }
            return value;
        }

        /**
         * Top-level keys win; the nested "pushinfo" map is only searched when every key is absent
         * or null at the top level.
         */
        public static <T> T getValueOrPushInfo(Map<String, Object> m, String... keys) {
            T value;
            value = getFirstValue(m, keys);
            if (value == null) {
                value = getFirstValue(getPushInfo(m), keys);
            }
            return value;
        }

        /**
         * Falls back to the session headers keyed by chat id when there is no icon, and never
         * returns null.
         */
        public static String getIcon(Map<String, Object> map) {
            String s = getValueOrPushInfo(map, "icon");
            if (TextUtils.isEmpty(s)) {
                String chatid = getChatId(map);
                if (TextUtils.isEmpty(s) && !TextUtils.isEmpty(chatid)) {
                    s = AppSession.getInstance().getHeaders().get(chatid);
                }
            }
            if (s == null) {
                s = "";
            }
            return s;
        }

        /**
         * A missing value counts as enabled; a present value also uses the fallback 1.
         */
        public static boolean isEnable(Map<String, Object> map) {
            Object value = getValueOrPushInfo(map, "isenable");
            if (value == null) {//默认为true
                return true;
            }
            return 1 == StringUtils.toIntWithDefault(value, 1);
        }

        /**
         * A missing value means not top, but a present value goes through the fallback 1, so only
         * a value that converts to something other than 1 means not top.
         */
        public static boolean isTop(Map<String, Object> map) {
            Object value = getValueOrPushInfo(map, "istop");
            if (value == null) {//默认为false
                return false;
            }
            return 1 == StringUtils.toIntWithDefault(value, 1);
        }

        /**
         * An empty map in place of a missing "pushinfo" keeps nested lookups null-safe.
         */
        public static Map<String, Object> getPushInfo(Map<String, Object> map) {
            Map<String, Object> pushInfo = getFirstValue(map, "pushinfo");
            if (pushInfo == null) {
                pushInfo = Collections.emptyMap();
            }
            return pushInfo;
        }

        /**
         * IM items read top-level "content"; other items read only "title" inside pushinfo, with
         * no top-level fallback.
         */
        public static String getContent(Map<String, Object> map) {
            String s = "";
            if (isImType(map)) {
                s = getFirstValue(map, "content");
            } else {
                Map<String, Object> pushinfo = getPushInfo(map);
                s = getFirstValue(pushinfo, "title");
            }
            if (s != null) {
                return s;
            }
            return "";
        }

        public static String getSendTimeText(Map<String, Object> map) {
            String s = getValueOrPushInfo(map, "sendtime");
            if (s != null) {
                return DateUtil.formatRelative(s);
            }
            return "";
        }

        /**
         * Pass false for the raw string that sorting needs; true gives the relative text for
         * display.
         */
        public static String getSendTime(Map<String, Object> map, boolean needFormat) {
            String s = getValueOrPushInfo(map, "sendtime");
            if (s != null) {
                if (needFormat) {
                    s = DateUtil.formatRelative(s);
                }
                return s;
            }
            return "";
        }

        /**
         * Missing tips count as 0, and the fallback for a present value is also 0.
         */
        public static int getTips2(Map<String, Object> map) {
            Object obj = getValueOrPushInfo(map, "tips");
            if (obj == null) {
                return 0;
            }
            return StringUtils.toIntWithDefault(obj, 0);
        }

        /**
         * "typename" wins over "title"; neither present gives "".
         */
        public static String getTypeName(Map<String, Object> map) {
            String s = getFirstValue(map, "typename", "title");
            if (s != null) {
                return s;
            }
            return "";
        }

        public static String getTypeId(Map<String, Object> map) {
            String s = getFirstValue(map, "typeid");
            if (s != null) {
                return s;
            }
            return "";
        }

        /**
         * Only the key's presence matters, so a null "imtype" value still counts as IM. A null map
         * throws NullPointerException.
         */
        public static boolean isImType(Map<String, Object> map) {
            return map.containsKey("imtype");
        }

        // Names the message list adapter reads the same values by.
        public static String getTitle(Map<String, Object> map) {
            return getTypeName(map);
        }

        public static int getType(Map<String, Object> map) {
            return getChatType(map);
        }

        public static boolean isImMessage(Map<String, Object> map) {
            return isImType(map);
        }

        public static int getDefaultImage(Map<String, Object> map) {
            return getHeadIcon(map);
        }

        public static String getDateTime(Map<String, Object> map) {
            return getSendTimeText(map);
        }

        public static boolean isRemind(Map<String, Object> map) {
            return isEnable(map);
        }

        public static int getUnreadCount(Map<String, Object> map) {
            return getTips2(map);
        }

        public static boolean isNotTop(Map<String, Object> map) {
            return !isTop(map);
        }
    }
}
