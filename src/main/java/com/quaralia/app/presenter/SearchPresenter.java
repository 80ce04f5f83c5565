/*
 * Handles the search screen: it runs searches through the model, keeps only the reply to the
 * newest one, and turns taps on results into actions. onItemClick picks the action by the key the
 * result map holds: an application guid, a group id, a conversation id, a contact display name, or
 * a tab name with a "more" marker. Chats and message searches go through BridgeDispatcher to the
 * IM channel, other pages through PageRouter or AppletLauncher. Contact calls gather unmasked
 * numbers, ask which one when there are several, and record the contact as recent. onDestroy drops
 * the view and page references the callbacks check.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.impl.ISearch.IPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.contract.ModuleSearchPresenter;
import app.contract.ModuleListView;
import app.contact.SearchModel;
import app.helper.ImChannel;
import app.helper.PageNavigator;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import midevik.applet.host.AppletLauncher;
import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import app.core.util.StringUtils;
import app.framework.ui.helper.phone.PhoneIntentHelper;
import app.frame.ui.widget.menu.ActionSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索presenet
 */
public class SearchPresenter implements IPresenter {
    /**
     * Click types passed to onItemClick: CLICK_ITEM is a plain tap, CLICK_USER_CALL and
     * CLICK_USER_INFO apply to contacts, and CLICK_ADD_APP toggles an application's added state.
     */
    public static final int CLICK_ITEM = 1;
    public static final int CLICK_USER_CALL = 2;
    public static final int CLICK_USER_INFO = 3;
    public static final int CLICK_ADD_APP = 4;

    public ModuleListView iView;
    public ModuleSearchPresenter iModel;
    public PageControl pageControl;

    /**
     * Built on first use by callUser and reused afterwards.
     */
    public ActionSheet actionSheet;
    /**
     * Increased by each startSearch and passed to the model, so a reply can be matched to the
     * search that made it.
     */
    public int requestCode = 0;
    public Gson gson;

    public SearchPresenter(PageControl pageControl, ModuleListView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model is given the activity's launch intent, so pageControl must already have an
        // activity.
        iModel = new SearchModel(pageControl.getActivity().getIntent());
        gson = new Gson();
    }

    @Override
    public void onItemClick(int position, String keyString, int clickType) {
        // Taps that arrive while the activity is finishing are ignored.
        if (pageControl.getActivity().isFinishing()) {
            return;
        }

        Context context = pageControl.getActivity();
        // position indexes the model's current result list; a null entry ends the handling.
        Map<String, String> itemMap = iModel.getResultList().get(position);
        if (itemMap == null) {
            return;
        }

        // The branches are tested in this order, so a map holding several of these keys is handled
        // by the first one that matches.
        if (itemMap.containsKey("applicationguid")) {//应用
            try {
                String added = itemMap.get("added");
                // The map becomes an ApplicationBean by writing it to JSON and reading it back
                // with Gson.
                ApplicationBean app = gson.fromJson(gson.toJson(itemMap), ApplicationBean.class);
                // 添加或者删除
                boolean isAdd = false;
                // An app counts as added when its flag is "true" or "1"; any other value,
                // including a missing one, means not added.
                if (TextUtils.equals(Boolean.TRUE.toString(), added) || TextUtils.equals("1", added)) {
                    isAdd = true;
                }

                if (clickType == SearchPresenter.CLICK_ADD_APP) {//添加应用
                    pageControl.showLoading();
                    // Copied to a final local so the callback sees the state from before the
                    // request.
                    final boolean wasAdded = isAdd;
                    iModel.addOrRemoveApplication(app.getApplicationguid(), isAdd, new ResponseCallback<Void>() {
                        @Override
                        public void onResponse(Void result) {
                            if (pageControl == null) {
                                return;
                            }

                            pageControl.hideLoading();
                            // On success the flag flips: an added app becomes "0" and a not-added
                            // one "1", and then the view refreshes that position.
                            itemMap.put("added", wasAdded ? "0" : "1");
                            iView.showCount(position);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            if (pageControl == null) {
                                return;
                            }

                            pageControl.hideLoading();
                        }
                    });
                } else {//进入应用
                    if (isAdd) {//添加类型
                        PageNavigator.getInstance().navigateEntrance(this, context, app);
                    } else {//未添加类型
                        // Apps not yet added open the app center detail page, with the application
                        // guid and key as query parameters.
                        AppletLauncher.openH5Url(context, context.getString(R.string.app_center), true, "#/detail", String.format("appdetail_guid=%s&appdetail_key=%s", app.getApplicationguid(), app.getAppkey()));
                    }
                }
            } catch (Exception e) {
                // A failure in this branch, such as in the Gson conversion, is only printed, and
                // showEmptyMessage at the end still runs.
                e.printStackTrace();
            }
        } else if (itemMap.containsKey("groupid")) {//群组
            Map<String, String> param = new HashMap<>(4);
            param.put("method", "goChatting");
            param.put("sequenceid", itemMap.get("groupid"));
            param.put("name", itemMap.get("groupname"));
            // usertype "2" is used for a group chat here, while goUserChatting sends "1".
            param.put("usertype", "2");
            BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);
        } else if (itemMap.containsKey("id")) {//会话or会话记录
            // A resultCount that is missing or not a number counts as 0. Only exactly 1 opens the
            // chat at its last message; "3", for example, starts a message search inside that
            // conversation instead.
            if (StringUtils.toIntWithDefault(itemMap.get("resultCount"), 0) == 1) {//会话
                Map<String, String> param = new HashMap<>(5);
                param.put("method", "goChatting");
                param.put("sequenceid", itemMap.get("id"));
                param.put("name", itemMap.get("name"));
                param.put("usertype", itemMap.get("type"));
                param.put("msgid", itemMap.get("lastMessageId"));
                BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);
            } else {//会话记录
                Map<String, String> param = new HashMap<>(4);
                param.put("method", "goSearch");
                param.put("type", "2");
                // type "1" sends the id as sequenceid; any other type sends it as groupid.
                if (TextUtils.equals(itemMap.get("type"), "1")) {
                    param.put("sequenceid", itemMap.get("id"));
                } else {
                    param.put("groupid", itemMap.get("id"));
                }
                param.put("keyword", keyString);
                BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);
            }
        } else if (itemMap.containsKey("displayname")) {//联系人
            // For contacts the keyword is replaced by the display name, which is what
            // showEmptyMessage receives at the end.
            keyString = itemMap.get("displayname");
            if (clickType == CLICK_USER_INFO) {//查看详情
                goContactDetail(itemMap);
            } else if (clickType == CLICK_USER_CALL) {//直接拨号
                callUser(itemMap);
            } else if (clickType == CLICK_ITEM) {// 发起聊天  创建或找到的会话
                // On the ccim channel a plain tap opens the contact detail instead of a chat.
                if (ImChannel.getInstance().isCcim()) {
                    goContactDetail(itemMap);
                } else {
                    goUserChatting(itemMap);
                }
            }
        } else if (itemMap.containsKey("tabname") && !TextUtils.isEmpty(itemMap.get("more"))) {//更多
            // The "more" row is routed by comparing its tab name with localized strings; a name
            // that matches none does nothing.
            String tabName = itemMap.get("tabname");
            if (TextUtils.equals(tabName, AppContext.getInstance().getString(R.string.search_contact_text))) {//联系人
                // Reopens the search page for contacts with the same keyword, noting whether it
                // was opened from CommonSearchActivity.
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right)
                        .withString("search_keyword", keyString)
                        .withBoolean("fromSearchPage", context instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation();
            } else if (TextUtils.equals(tabName, AppContext.getInstance().getString(R.string.org_group))) {//群组
                Map<String, String> param = new HashMap<>(3);
                param.put("method", "goSearch");
                param.put("type", "1");
                param.put("keyword", keyString);
                BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);
            } else if (TextUtils.equals(tabName, AppContext.getInstance().getString(R.string.search_im_history))) {//聊天记录
                Map<String, String> param = new HashMap<>(3);
                param.put("method", "goSearch");
                param.put("type", "2");
                param.put("keyword", keyString);
                BridgeDispatcher.getInstance().invokeAction(context, ImChannel.getInstance().getType(), "provider", "openNewPage", param, null);
            } else if (TextUtils.equals(tabName, context.getString(R.string.tab_module))) {//应用
                AppletLauncher.openH5Url(context, context.getString(R.string.app_center), true, "#/list", "appsearch_keyword=" + keyString);
            }
        }

        // Runs after every branch that did not return early, including when no branch matched.
        iView.showEmptyMessage(keyString);
    }

    @Override
    public void startSearch(String keyString) {
        // Searching "a" sets requestCode to 1, then "ab" sets it to 2. A late reply for the first
        // search carries 1, fails the check below, and is ignored.
        requestCode++;
        iModel.search(pageControl.getContext(), keyString, new ResponseCallback<Integer>() {
            @Override
            public void onResponse(Integer result) {
                if (iView == null || pageControl == null) {
                    return;
                }
                // 只处理最近一次搜索的结果
                if (requestCode != result) {
                    return;
                }

                // The activity may already be closing when the reply arrives.
                if (pageControl.getActivity() == null || pageControl.getActivity().isFinishing()) {
                    return;
                }

                //展示搜索结果
                if (iModel.getResultList().isEmpty()) {
                    pageControl.getStatusPage().showStatus(com.quaralia.baidumap.R.mipmap.img_person_none_bg, pageControl.getContext().getString(com.quaralia.baidumap.R.string.search_no_result));
                    return;
                }

                // A non-empty list hides the status page before the categories are drawn.
                pageControl.getStatusPage().hideStatus();
                iView.showCategories(iModel.getResultList());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl == null) {
                    return;
                }
                // 只处理最近一次搜索的结果
                if (requestCode != errorCode) {
                    return;
                }

                if (pageControl.getActivity() == null || pageControl.getActivity().isFinishing()) {
                    return;
                }

                // On failure the error is toasted, and then whatever the result list holds is
                // shown the same way as on success.
                pageControl.toast(errorMsg);
                //展示搜索结果
                if (iModel.getResultList().isEmpty()) {
                    pageControl.getStatusPage().showStatus(com.quaralia.baidumap.R.mipmap.img_person_none_bg, pageControl.getContext().getString(com.quaralia.baidumap.R.string.search_no_result));
                    return;
                }
                pageControl.getStatusPage().hideStatus();
                iView.showCategories(iModel.getResultList());
            }
        }, requestCode);
    }

    /**
     * 启动组织架构查看详情界面
     */
    public void goContactDetail(Map<String, String> userInfo) {
        if (pageControl == null) {
            return;
        }
        // Opens the contact detail page keyed by the item's userguid.
        PageRouter.getsInstance()
                .build("/activity/ContactDetailActivity")
                .withTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_right)
                .withString("userguid", userInfo.get("userguid"))
                .navigation(pageControl.getActivity());
    }

    public void goUserChatting(Map<String, String> itemMap) {
        Map<String, String> param = new HashMap<>(4);
        param.put("method", "goChatting");
        param.put("sequenceid", itemMap.get("sequenceid"));
        param.put("name", itemMap.get("displayname"));
        param.put("usertype", "1");
        // A successful chat launch closes the search activity; on failure the error is toasted and
        // the page stays.
        BridgeDispatcher.getInstance().invokeAction(pageControl.getContext(), ImChannel.getInstance().getType(), "provider", "openNewPage", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (pageControl != null) {
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.toast(errorMsg);
                }
            }
        });
    }

    public void callUser(final Map<String, String> itemMap) {
        List<String> phoneList = new ArrayList<>();
        final String mobile = itemMap.get("mobile");
        final String telephoneoffice = itemMap.get("telephoneoffice");
        final String telephonehome = itemMap.get("telephonehome");
        // Empty numbers and numbers containing "*" are skipped, so only unmasked numbers are
        // offered.
        if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
            phoneList.add(mobile);
        }
        if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
            phoneList.add(telephoneoffice);
        }
        if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
            phoneList.add(telephonehome);
        }
        final String[] phones = phoneList.toArray(new String[phoneList.size()]);

        // Several numbers show a chooser and one number is dialed at once; with none, nothing is
        // dialed and no recent contact is recorded.
        if (phones.length > 1) {
            if (actionSheet == null) {
                actionSheet = new ActionSheet(pageControl.getActivity());
            }
            actionSheet.setTitle(AppContext.getInstance().getString(R.string.contact_select_num));
            actionSheet.setItems(phones);
            actionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    PhoneIntentHelper.call(pageControl.getContext(), phones[position]);
                    addRecentContact(itemMap);
                }
            });
            actionSheet.show();
        } else if (phones.length == 1) {
            PhoneIntentHelper.call(pageControl.getContext(), phones[0]);
            addRecentContact(itemMap);
        }
    }


    public void addRecentContact(Map<String, String> itemMap) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "addRecentContact");
        // The whole item map is copied into the request after the method entry.
        param.putAll(itemMap);
        BridgeDispatcher.getInstance().invokeByName(pageControl.getActivity(), "contact.provider.localOperation", param, null);
        // Tells EventBus subscribers that the recent contact list changed.
        EventMessage event = new EventMessage(ContactDetailPresenter.RecentUpdate);
        EventBus.getDefault().post(event);
    }

    /**
     * 获取查询提示
     */
    @Override
    public int getSearchHintResId() {
        return iModel.getSearchHintResId();
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showToast(null);
            // The module list is shown only when the model's tag is -1.
            if (iModel.getTag() == -1) {
                iView.showModules(iModel.getModules());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks still in flight check these fields for null and stop once they are cleared.
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

}
