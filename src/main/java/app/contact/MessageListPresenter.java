/*
 * Supplies the message dashboard with its data and actions, sending each request as a
 * string-parameter map through the bridge dispatcher and changing the held message maps only after
 * a call succeeds. It keeps two lists: recentMessages, filled by loadLocalMessages from the ccim
 * channel, and lastMessages, filled by loadLastMessages from the message provider. deleteMessage
 * removes from the first and deleteMessagesByType from the second. observeCards and
 * observeMessages wrap these callback loaders in Observables that block an io thread until the
 * callback fires. Toggle and ignore actions edit the item map in place and answer the caller with
 * null.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.core.application.FrmApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.contract.DashboardModel;
import app.core.util.AppSession;
import app.helper.ImChannel;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.modules.core.data.ResultHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MessageListPresenter implements DashboardModel {

    /**
     * Stays empty unless the message feature was enabled at construction; loadLastMessages then
     * returns an empty list.
     */
    public String providerName = "";
    /**
     * Built once by getMessageTypes and reused, so a later change of channel is not reflected.
     */
    public List<Pair<Integer, String>> messageTypes = null;
    /**
     * Last result of loadLocalMessages; null until that succeeds on a ccim channel, and
     * loadMessages does nothing while it is null.
     */
    public List<Map<String, Object>> recentMessages;
    /**
     * Last result of loadLastMessages; deleteMessagesByType removes entries from it.
     */
    public List<Map<String, Object>> lastMessages;
    public Gson gson;
    /**
     * True until the first fetchLastMessages call; volatile because observeCards reads and clears
     * it on an io thread.
     */
    public volatile boolean firstLoad;

    public MessageListPresenter() {
        this.gson = new Gson();
        this.firstLoad = true;

        if (AppSession.getInstance().isFeatureEnabled("message")) {
            providerName = "message";
        }
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // The config key is the user's loginid_ value with AppQuickStart appended; a missing or
        // empty value gives null, not an empty list.
        String jsonContent = ConfigManager.getConfigValue(AppSession.getInstance().getUserInfo()
                .optString("loginid_") + "AppQuickStart");
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }

        // noinspection unchecked
        return gson.fromJson(jsonContent, new TypeToken<List<QuickBean>>() {
        }.getType());
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        // Ids 0, 3 and 4 are always present; 1 and 2 are added only if the channel is ccim at the
        // first call.
        if (messageTypes == null) {
            messageTypes = new ArrayList<>();
            messageTypes.add(new Pair<>(0, "全部"));

            if (ImChannel.getInstance().isCcim()) {
                messageTypes.add(new Pair<>(1, "单聊"));
                messageTypes.add(new Pair<>(2, "群聊"));
            }

            messageTypes.add(new Pair<>(3, "未读"));
            messageTypes.add(new Pair<>(4, "通知"));
        }

        return messageTypes;
    }

    @Override
    public Pair<Integer, String> getTypePair(int index) {
        // Linear search by id; an absent id, e.g. 1 on a non-ccim list, falls back to the first
        // entry, id 0.
        List<Pair<Integer, String>> allTypes = getMessageTypes();
        for (Pair<Integer, String> p : allTypes) {
            if (p.first == index) {
                return p;
            }
        }

        return allTypes.get(0);
    }

    @Override
    public void loginIm(Context context, final ResponseCallback<JsonObject> callback) {
        String providerType = ImChannel.getInstance().getType();
        // Only the session's loginid is sent, with no password, and any non-empty type is tried,
        // including fastmsg.
        if (!TextUtils.isEmpty(providerType)) {
            Map<String, String> parameter = new HashMap<>(2);
            parameter.put("method", "login");
            parameter.put("loginid", AppSession.getInstance().getUserInfo().optString("loginid"));
            BridgeDispatcher.getInstance().invokeAction(context, providerType, "provider", "serverOperation", parameter, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void loadLoginState(Context context, final ResponseCallback<JsonObject> callback) {
        // Only ccim channels are asked; for any other channel the callback is never invoked, so
        // callers must not wait on it.
        if (ImChannel.getInstance().isCcim()) {
            final Map<String, String> parameter = new HashMap<>(1);
            parameter.put("method", "getLoginState");
            BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "serverOperation", parameter, callback);
        }
    }

    @Override
    public void loadPcLoginState(Context context, final ResponseCallback<JsonObject> callback) {
        // Same pattern as loadLoginState, asking for the PC login state instead.
        if (ImChannel.getInstance().isCcim()) {
            final Map<String, String> parameter = new HashMap<>(1);
            parameter.put("method", "getPCLoginState");
            BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "serverOperation", parameter, callback);
        }
    }

    @Override
    public void toggleTop(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        String istop;
        // The new state is the opposite of the current one: a topped item sends istop "0", any
        // other sends "1".
        if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
            istop = "0";
        } else {
            istop = "1";
        }

        final String top = istop;
        Map<String, String> parameterMap = new HashMap<>(3);
        parameterMap.put("method", "setMsgTop");
        parameterMap.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(item));
        parameterMap.put("istop", top);

        BridgeDispatcher.getInstance().invokeByName(FrmApplication.getInstance(),
                "message.provider.serverOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // The item changes only after the server accepts, so a failure leaves the
                        // list as it was; the caller gets null, not the reply.
                        item.put("istop", top);
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public void toggleNoDisturb(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        // enabled is 1 when the item is not currently enabled and 0 when it is; e.g. an enabled
        // item sends isnodisturb "0" and, on success, gets isenable "0".
        final int enabled = !MainMessagePresenter.MessageDataUtil.isEnable(message) ? 1 : 0;
        Map<String, String> parameterMap = new HashMap<>(3);
        parameterMap.put("method", "setMsgNoDisturb");
        parameterMap.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(message));
        parameterMap.put("isnodisturb", enabled + "");

        BridgeDispatcher.getInstance().invokeByName(FrmApplication.getInstance(),
                "message.provider.serverOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        message.put("isenable", enabled + "");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public void deleteMessagesByType(final Map<String, Object> messageItem, final ResponseCallback<JsonObject> callback) {
        // An empty item yields no type id, so the caller gets failure code 0 with the localized
        // data-error text and no request is made.
        if (messageItem.size() == 0) {
            if (callback != null) {
                callback.onFailure(0, FrmApplication.getInstance().getString(com.quaralia.baidumap.R.string.status_data_error), null);
            }

            return;
        }
        Map<String, String> parameterMap = new HashMap<>(2);
        parameterMap.put("method", "deleteMsgByTypeId");
        parameterMap.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(messageItem));

        BridgeDispatcher.getInstance().invokeByName(FrmApplication.getInstance(),
                "message.provider.serverOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // List.remove matches by map equality and touches lastMessages only; the
                        // caller receives the provider's reply as is.
                        if (lastMessages != null) {
                            lastMessages.remove(messageItem);
                        }

                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public void loadMessages(boolean enforceLoad, final ResponseCallback responseCallback) {
        // Without a cached recent list there is nothing to resolve, and the callback is not
        // called.
        if (recentMessages == null) {
            return;
        }

        String seqIds = "";
        // Collects ids of chats with chat type 1 whose photo URL is not yet in the session
        // headers, or all of them when enforceLoad is set, each followed by a semicolon, e.g.
        // "a;b;".
        for (Map<String, Object> m : recentMessages) {
            String sequenceId = MainMessagePresenter.MessageDataUtil.getChatId(m);
            if (MainMessagePresenter.MessageDataUtil.getChatType(m) == 1 &&
                    (enforceLoad || TextUtils.isEmpty((CharSequence) AppSession.getInstance().getHeaders().get(sequenceId)))) {
                seqIds = seqIds + sequenceId + ";";
            }
        }

        // When no id qualifies, no request is sent and the callback is not called.
        if (!TextUtils.isEmpty(seqIds)) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "getUserInfoList");
            map.put("sequenceid", seqIds);
            BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    boolean success = false;
                    JsonArray jsonArray = null;
                    if (data.has("infolist")) {
                        if (data.get("infolist") instanceof JsonArray) {
                            jsonArray = data.get("infolist").getAsJsonArray();
                        }
                    }

                    // Each entry with both a sequence id and a photo URL, resolved through the
                    // session, is stored as a header under that id; entries missing either are
                    // skipped.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

                            String sequenceId = "";
                            if (jsonObject.has("sequenceid")) {
                                sequenceId = jsonObject.get("sequenceid").getAsString();
                            }

                            String photoUrl = "";
                            if (jsonObject.has("photourl")) {
                                photoUrl = AppSession.getInstance().resolveUrl(jsonObject.get("photourl").getAsString());
                            }

                            if (!TextUtils.isEmpty(sequenceId) && !TextUtils.isEmpty(photoUrl)) {
                                AppSession.getInstance().addHeader(sequenceId, photoUrl);
                                success = true;
                            }
                        }
                    }

                    // Success means at least one header was stored; an absent or non-array
                    // infolist, or one with no usable entry, is reported as failure code -1.
                    if (responseCallback != null) {
                        if (success) {
                            responseCallback.onResponse(null);
                        } else {
                            responseCallback.onFailure(-1, null, null);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String desc, JsonObject data) {
                    if (responseCallback != null) {
                        responseCallback.onFailure(code, desc, data);
                    }
                }
            });
        }
    }

    @Override
    public List<Map<String, Object>> getMessageList() {
        // Returns the live list itself, so caller changes also affect what deleteMessagesByType
        // works on.
        return lastMessages;
    }

    @Override
    public List<Map<String, Object>> getMessageCache() {
        return recentMessages;
    }

    @Override
    public void deleteMessage(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        Map<String, String> parameterMap = new HashMap<>(3);
        parameterMap.put("method", "deleteRecent");
        // The chat is identified by sequence id and chat type and sent to the IM channel's
        // localOperation; on success the map leaves recentMessages.
        parameterMap.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(message));
        parameterMap.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(message) + "");

        BridgeDispatcher.getInstance().invokeAction(FrmApplication.getInstance(),
                ImChannel.getInstance().getType(), "provider", "localOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        if (recentMessages != null) {
                            recentMessages.remove(message);
                        }

                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public void ignoreMessages(final Map<String, Object> message, final ResponseCallback<JsonObject> callback) {
        Map<String, String> parameterMap = new HashMap<>(3);
        parameterMap.put("method", "ignoreMsg");
        parameterMap.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(message));
        parameterMap.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(message) + "");

        BridgeDispatcher.getInstance().invokeAction(FrmApplication.getInstance(),
                ImChannel.getInstance().getType(), "provider", "localOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // On success the item's tips value is set to "0" in place and the caller
                        // gets null.
                        message.put("tips", "0");
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public void toggleImTop(final Map<String, Object> item, final ResponseCallback<JsonObject> callback) {
        String state;
        // Same toggle as toggleTop, but keyed by sequence id and user type and sent to the
        // channel's localOperation.
        if (MainMessagePresenter.MessageDataUtil.isTop(item)) {
            state = "0";
        } else {
            state = "1";
        }

        Map<String, String> parameterMap = new HashMap<>(4);
        parameterMap.put("method", "setMsgTop");
        parameterMap.put("sequenceid", MainMessagePresenter.MessageDataUtil.getChatId(item));
        parameterMap.put("usertype", MainMessagePresenter.MessageDataUtil.getChatType(item) + "");
        // The provider takes the new value under "state", while the item map stores it as istop.
        parameterMap.put("state", state);
        final String top = state;

        BridgeDispatcher.getInstance().invokeAction(FrmApplication.getInstance(),
                ImChannel.getInstance().getType(), "provider", "localOperation", parameterMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        item.put("istop", top);
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc, JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onFailure(code, desc, jsonObject);
                        }
                    }
                });
    }

    @Override
    public Observable<List<Map<String, Object>>> observeCards() {
        // just(1) only triggers the map once; the emitted value is ignored.
        return Observable.just(1)
                .map(new Function<Integer, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Integer ignored)
                            throws Exception {
                        final ResultHolder result = new ResultHolder();
                        // The latch turns the callback API into a blocking call: map waits on an
                        // io thread until fetchLastMessages answers either way, and stays blocked
                        // if no answer ever comes.
                        final CountDownLatch latch = new CountDownLatch(1);

                        fetchLastMessages(new ResponseCallback<List<Map<String, Object>>>() {
                            public void onResponse(List<Map<String, Object>> value) {
                                if (value == null) {
                                    // A null list becomes an empty list because RxJava does not
                                    // allow map to return null.
                                    value = Collections.emptyList();
                                }

                                result.setSuccess(value);
                                latch.countDown();
                            }

                            public void onFailure(int code, String desc, JsonObject data) {
                                result.setFailure(code, desc, data);
                                latch.countDown();
                            }
                        });

                        latch.await();

                        if (!result.isSuccess()) {
                            // A failure becomes an Exception carrying the holder's message,
                            // delivered to the subscriber through onError.
                            throw new Exception(result.message);
                        }

                        return (List<Map<String, Object>>) result.data;
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<Map<String, Object>>> observeMessages() {
        return Observable.just(1)
                .map(new Function<Integer, List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Integer ignored)
                            throws Exception {
                        final ResultHolder result = new ResultHolder();
                        final CountDownLatch latch = new CountDownLatch(1);

                        // Same blocking bridge as observeCards, but over loadLocalMessages; on a
                        // non-ccim channel it yields the cached recentMessages, or an empty list
                        // when that is null.
                        loadLocalMessages(new ResponseCallback<List<Map<String, Object>>>() {
                            public void onResponse(List<Map<String, Object>> value) {
                                if (value == null) {
                                    value = Collections.emptyList();
                                }

                                result.setSuccess(value);
                                latch.countDown();
                            }

                            public void onFailure(int code, String desc, JsonObject data) {
                                result.setFailure(code, desc, data);
                                latch.countDown();
                            }
                        });

                        latch.await();

                        if (!result.isSuccess()) {
                            throw new Exception(result.message);
                        }

                        return (List<Map<String, Object>>) result.data;
                    }
                }).subscribeOn(Schedulers.io());
    }

    public void loadLocalMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        // Only the ccim channel is queried, at a fixed provider name; other channels get the
        // current recentMessages, which may be null.
        if (ImChannel.getInstance().isCcim()) {
            final Map<String, String> map = new HashMap<>(1);
            map.put("method", "getLastMsg");
            BridgeDispatcher.getInstance().invokeByName(FrmApplication.getInstance(),
                    "ccim.provider.localOperation", map, new ResponseCallback<JsonObject>() {
                        public void onResponse(JsonObject param) {
                            // A null reply or a non-array infolist goes to this callback's own
                            // onFailure with code -1, so the caller sees a single failure path.
                            if (param == null || !(param.get("infolist") instanceof JsonArray)) {
                                onFailure(-1, null, param);
                                return;
                            }

                            JsonArray list = param.getAsJsonArray("infolist");
                            List<Map<String, Object>> data = gson.fromJson(list, new TypeToken<List<Map<String, Object>>>() {
                            }.getType());
                            // Gson parses the maps with numbers as Double; the parsed list
                            // replaces the cache before the caller is told, so loadMessages and
                            // deleteMessage see the new entries.
                            MessageListPresenter.this.recentMessages = data;
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }

                        public void onFailure(int code, String desc, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, desc, data);
                            }
                        }
                    });
        } else if (callback != null) {
            callback.onResponse(recentMessages);
        }
    }


    // The first load reads the local copy, later loads ask the server.
    public void fetchLastMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        if (firstLoad) {
            firstLoad = false;
            loadLastMessages(true, callback);
        } else {
            loadLastMessages(false, callback);
        }
    }

    /**
     * fromLocal picks localOperation or serverOperation on the provider named by providerName;
     * either reply must carry an infolist array.
     */
    public void loadLastMessages(boolean fromLocal, final ResponseCallback<List<Map<String, Object>>> callback) {
        if (!TextUtils.isEmpty(providerName)) {
            Map<String, String> parameterMap = new HashMap<>(1);
            parameterMap.put("method", "getLastMsg");

            BridgeDispatcher.getInstance().invokeAction(FrmApplication.getInstance(), providerName,
                    "provider", (fromLocal ? "localOperation" : "serverOperation"), parameterMap, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject resp) {
                            if (resp == null || !(resp.get("infolist") instanceof JsonArray)) {
                                onFailure(-1, null, resp);
                                return;
                            }

                            JsonArray userList = resp.getAsJsonArray("infolist");
                            List<Map<String, Object>> data = gson.fromJson(userList, new TypeToken<List<Map<String, Object>>>() {
                            }.getType());
                            // Replaces lastMessages with the new list; earlier in-place changes to
                            // old items are not carried over.
                            MessageListPresenter.this.lastMessages = data;

                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }

                        @Override
                        public void onFailure(int code, String desc, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, desc, data);
                            }
                        }
                    });
        } else if (callback != null) {
            // With no provider the caller gets an empty list, never null, so observeCards still
            // completes.
            callback.onResponse(Collections.<Map<String, Object>>emptyList());
        }
    }
}
