/*
 * Shows one contact's detail page. The constructor builds a ContactInfoModel from the userguid,
 * sequenceid and isOffline extras of the launching intent. start() loads local data first and
 * then, unless the model is local-only, loads server data 200 ms later behind a loading indicator,
 * asking the view to redraw after each load. addUserInfo and addShortcutMenu fill the containers
 * the view passes in, and each row and button gets an integer TAG_ value plus this presenter as
 * click listener. onClick branches on that tag to dial, send SMS, open chat or email pages, or
 * show copy menus through one shared ActionSheet. Calls and messages set isRecentUpdate, and
 * finishPage reads it to post an EventBus message before closing the activity.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.impl.IContactDetail;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.DrawableText;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.contact.ContactInfoModel;
import app.contract.AppInfoPresenter;
import app.contract.LoadCallback;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import mobile.frame.core.util.image.UserAvatarHelper;
import lib.frame.core.util.device.DensityUtil;
import app.framework.core.util.device.IntentUtil;
import mobile.framework.core.util.device.ScreenUtil;
import navbar.PageControl;
import app.framework.ui.helper.phone.PhoneIntentHelper;
import app.frame.ui.widget.menu.ActionSheet;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情界面显示
 */
public class ContactDetailPresenter implements IContactDetail.IPresenter, View.OnClickListener {

    public PageControl control;
    public LoadCallback iView;
    /**
     * Tag values stored on clickable rows and buttons with setTag and read back in onClick to
     * choose the action. TAG_NONE marks rows that only offer copying their text.
     */
    public int TAG_NONE = -1;
    public int TAG_SENDMSG = 0;
    public int TAG_CALL = 1;
    public int TAG_IM = 2;
    public int TAG_EMAIL = 3;
    public int TAG_OU = 4;
    public final int ITEM_TOP = 1;
    public final int ITEM_BOTTOM = -1;
    public final int ITEM_MIDDLE = 0;

    /**
     * Id of the value TextView inside each inflated detail row. addInfo writes the value through
     * it, and onClick, showCopyDialog and the TAG_OU branch read it back, so all of them must use
     * the same id.
     */
    public int infoViewId;
    public AppInfoPresenter model;
    public ActionSheet actionSheet;
    /**
     * Event code carried by the EventMessage that finishPage posts after a call or SMS was started
     * from this page.
     */
    public static int RecentUpdate = 10;

    public boolean isRecentUpdate = false;// 最近联系人的更新标志
    public Handler mHandler;
    /**
     * Resolved avatar URL. It stays empty until addUserInfo runs with a non-null detail map, and
     * getHeadUrl returns it.
     */
    public String userHeadPhoto = "";

    public ContactDetailPresenter(PageControl control, LoadCallback iView) {
        this.control = control;
        this.iView = iView;

        infoViewId = R.id.contact_detail_value;
        Intent intent = control.getActivity().getIntent();
        String userguid = intent.getStringExtra("userguid");
        String sequenceid = intent.getStringExtra("sequenceid");
        // The offline flag arrives as an int extra. Only the exact value 1 counts as offline, and
        // a missing extra defaults to 0.
        boolean isOffline = intent.getIntExtra("isOffline", 0) == 1;
        // The model receives the application context rather than the activity, together with the
        // three values read from the intent.
        model = new ContactInfoModel(control.getContext().getApplicationContext(), userguid, sequenceid, isOffline);

        actionSheet = new ActionSheet(control.getActivity());
    }

    @Override
    public void start() {
        // The handler is created lazily in start and cleared in onDestroy, so it exists only
        // between these two calls and is bound to the looper of the thread that calls start.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        model.requestLocalData(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Both view callbacks run on every local response, showUserInfo first and then
                // showShortcutMenu.
                if (iView != null) {
                    iView.showUserInfo();
                    iView.showShortcutMenu();
                }
                // When the model is not local-only, the locally cached data is shown first and a
                // server refresh follows. The loading indicator shown here is hidden only by the
                // callbacks in getServerData.
                if (!model.isLocalOnly()) {
                    if (control != null) {
                        control.showLoading();
                    }

                    // The delayed fetch goes through mHandler, so onDestroy's
                    // removeCallbacksAndMessages can cancel a request that has not started yet
                    // when the page closes within 200 ms.
                    if (mHandler != null) mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject jsonObject) {
                // On a local failure the error is shown and the user info is still drawn, but the
                // shortcut menu is not. The server refresh below still runs.
                if (control != null && iView != null) {
                    control.toast(errorInfo);
                    iView.showUserInfo();
                }
                if (!model.isLocalOnly()) {
                    if (control != null) {
                        control.showLoading();
                    }

                    if (mHandler != null) mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServerData();
                        }
                    }, 200);
                }
            }
        });
    }


    /**
     * Both callbacks hide the loading indicator that start showed. On success the info and menu
     * are redrawn from the refreshed model. On failure only a non-empty message is toasted, and
     * whatever the local load drew stays on screen.
     */
    private void getServerData() {
        model.requestServerData(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (control != null && iView != null) {
                    control.hideLoading();
                    if (iView != null) {
                        iView.showUserInfo();
                        iView.showShortcutMenu();
                    }

                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject jsonObject) {
                if (control != null) {
                    control.hideLoading();
                    if (!TextUtils.isEmpty(errorInfo)) {
                        control.toast(errorInfo);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Pending runnables are removed before the handler is dropped, so a queued getServerData
        // cannot run after the page is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (actionSheet != null) {
            actionSheet = null;
        }

        // After these fields are nulled, callbacks that check iView or control for null skip their
        // UI work.
        if (iView != null) {
            iView = null;
        }

        if (control != null) {
            control = null;
        }

    }

    @Override
    public void addShortcutMenu(LinearLayout menuContainer) {
        // Existing buttons are removed first, so a redraw after the local load and again after the
        // server load does not add duplicates.
        menuContainer.removeAllViews();

        // The chat button appears only when the model reports an IM type and the detail map has a
        // non-empty sequenceid. A null detail map is treated as an empty sequenceid.
        if (model.getImType() != null && !TextUtils.isEmpty(model.getUserDetail() == null ? "" : model
                .getUserDetail().get("sequenceid")))
            menuContainer.addView(getText(control.getContext().getString(R.string.contact_im),
                    R.mipmap.contacts_icon_msg, TAG_IM));

        // The call and message buttons are added unconditionally. The email button is added only
        // when the model returns a non-empty email URL.
        menuContainer.addView(getText(control.getContext().getString(R.string.contact_phone),
                R.mipmap.contacts_icon_call, TAG_CALL));
        menuContainer.addView(getText(control.getContext().getString(R.string.contact_message),
                R.mipmap.contacts_icon_sendmsg, TAG_SENDMSG));
        if (!TextUtils.isEmpty(model.getEmailUrl()))
            menuContainer.addView(getText(control.getContext().getString(R.string.contact_mail),
                    R.mipmap.img_email_address_btn, TAG_EMAIL));

    }

    /**
     * Joins the unit name and job title with a dash. For example, ouname "Sales" and title
     * "Manager" give "Sales—Manager". An empty title returns ouname, which may be null, an empty
     * ouname returns the title, and a null map returns null.
     */
    public static String getTitle(Map<String, String> userinfo) {
        if (null == userinfo)
            return null;
        String ouname = userinfo.get("ouname");
        String title = userinfo.get("title");
        if (TextUtils.isEmpty(title)) {
            return ouname;
        } else if (!TextUtils.isEmpty(ouname)) {
            return ouname + "—" + title;
        } else
            return title;
    }

    @Override
    public void addUserInfo(DrawableText title_view, DrawableText ou_name, ImageView im_user_header, TextView tv_userName, LinearLayout ll_detail_info) {

        // With a null detail map the header is left untouched. addUserInfoDetail is still called,
        // and it does nothing in that case.
        Map<String, String> userInfo = model.getUserDetail();
        if (userInfo != null) {
            String name = userInfo.get("displayname");
            String sex = userInfo.get("sex");
            String headPhotoUrl = userInfo.get("photourl");
            title_view.setText(name);

            // The gender icon is 18dp square. sex is compared with the localized man and woman
            // strings, and any other value gets no icon.
            int iconSize = DensityUtil.dip2px(control.getContext(), 18);
            if (TextUtils.equals(control.getContext().getString(R.string.contact_man), sex)) {
                title_view.setDrawable(R.mipmap.img_boy_tag, 3, iconSize, iconSize);
            } else if (TextUtils.equals(control.getContext().getString(R.string.contact_woman), sex)) {
                title_view.setDrawable(R.mipmap.img_girl_tag, 3, iconSize, iconSize);
            }

            String strTitle = getTitle(userInfo);
            // The subtitle view is hidden when getTitle yields null or an empty string.
            if (TextUtils.isEmpty(strTitle)) {
                ou_name.setVisibility(View.GONE);
            } else {
                ou_name.setVisibility(View.VISIBLE);
                ou_name.setText(strTitle);
            }

            // The resolved URL is stored for getHeadUrl. The avatar loader receives a fallback
            // name string when displayname is null.
            userHeadPhoto = AppSession.getInstance().resolveUrl(headPhotoUrl);
            //加载头像
            UserAvatarHelper.loadAvatar(im_user_header, tv_userName, name == null ? control.getContext().getString(R.string.contact_no_net_username) : name,
                    userHeadPhoto);
        }
        addUserInfoDetail(userInfo, ll_detail_info);
    }

    @Override
    public String getHeadUrl() {
        return userHeadPhoto;
    }

    /**
     * Builds four rows in a fixed order: mobile, office phone, home phone, then email. Only the
     * first row passes flag 1, which clears the layout, so a redraw replaces the rows instead of
     * appending to them. The phone rows are tagged TAG_CALL and the email row TAG_NONE, which only
     * offers copying.
     */
    public void addUserInfoDetail(Map<String, String> userInfo, LinearLayout ll_detail_info) {
        if (userInfo != null) {
            String mobile = userInfo.get("mobile");
            String telephonehome = userInfo.get("telephonehome");
            String telephoneoffice = userInfo.get("telephoneoffice");
            String email = userInfo.get("email");

            addInfo(ll_detail_info, 1, R.mipmap.contact_icon_phone, control.getContext().getString(
                    R.string.contact_personal_mobile), mobile, TAG_CALL);

            addInfo(ll_detail_info, 0, R.mipmap.contact_icon_work, control.getContext().getString(
                    R.string.contact_office_num), telephoneoffice, TAG_CALL);

            addInfo(ll_detail_info, 0, R.mipmap.contact_icon_family, control.getContext().getString(
                    R.string.contact_home_num), telephonehome, TAG_CALL);

            addInfo(ll_detail_info, 0, R.mipmap.contact_icon_email, control.getContext().getString(
                    R.string.contact_e_mail), email, TAG_NONE);
        }
    }

    /**
     * Inflates one detail row, fills its key and value, and tags it so clicks reach onClick. The
     * row is added even when value is null or empty.
     */
    private void addInfo(LinearLayout layout, int flage, int drawable, String key, String value,
                         int tag) {

        View view = View.inflate(control.getContext(), R.layout.wpl_contact_detail_item, null);

        TextView tv_key = (TextView) view.findViewById(R.id.contact_detail_key);
        TextView tv_value = (TextView) view.findViewById(infoViewId);
        tv_key.setText(key);
        tv_value.setText(value);
        view.setTag(tag);
        view.setOnClickListener(this);
        // Flag 1 empties the container before this row is added. Any other flag value appends.
        if (flage == 1)
            layout.removeAllViews();
        layout.addView(view);
    }


    /**
     * Builds one shortcut button with a 40dp icon and 20dp vertical padding. The drawable padding
     * of 10 and the right margin of 5 are raw pixel values, not dp. The tag and listener route
     * clicks to onClick.
     */
    public DrawableText getText(String btn_tv, int drawable, int tag) {
        int wh = DensityUtil.dip2px(control.getContext(), 40);
        DrawableText text = new DrawableText(control.getContext(), btn_tv, drawable, 1, wh, wh);
        int padding = DensityUtil.dip2px(control.getContext(), 20);
        text.setCompoundDrawablePadding(10);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(ContextCompat.getColor(control.getContext(), R.color.login_black_2E3033));
        text.setTag(tag);
        text.setOnClickListener(this);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding, 0, padding);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) text.getMyLayoutParams();
        marginLayoutParams.rightMargin = 5;
        return text;
    }

    @Override
    public void onClick(View v) {

        // Every view registered with this listener carries an Integer tag set by addInfo or
        // getText.
        int tag = (int) v.getTag();
        // A TextView click gathers all of the contact's usable numbers. A LinearLayout click,
        // which is a detail row, acts only on the number shown in that row.
        if (tag == TAG_CALL || tag == TAG_SENDMSG) {
            if (v instanceof TextView) {

                // 权限检测
                if (tag == TAG_CALL) {
                    // If the permission is missing, it is requested and the click ends. The user
                    // has to tap again once the permission is granted.
                    if (!IntentUtil.hasPermission(control.getContext(), IntentUtil.PERMISSION_PHONE)) {
                        IntentUtil.requestPermission(control.getContext(), IntentUtil.PERMISSION_PHONE, IntentUtil.REQUEST_CODE_PHONE);
                        return;
                    }
                } else {
                    if (!IntentUtil.hasPermission(control.getContext(), IntentUtil.PERMISSION_SMS)) {
                        IntentUtil.requestPermission(control.getContext(), IntentUtil.PERMISSION_SMS, IntentUtil.REQUEST_CODE_SMS);
                        return;
                    }
                }

                final List<String> numbers = new ArrayList<>();
                Map<String, String> userInfo = model.getUserDetail();
                if (userInfo == null) {
                    return;
                }
                String mobile = userInfo.get("mobile");
                String telephoneoffice = userInfo.get("telephoneoffice");
                String telephonehome = userInfo.get("telephonehome");

                // Numbers containing "*" are treated as hidden and skipped. The list keeps the
                // order mobile, office, home.
                if (!TextUtils.isEmpty(mobile) && !mobile.contains("*")) {
                    numbers.add(mobile);
                }

                if (!TextUtils.isEmpty(telephoneoffice) && !telephoneoffice.contains("*")) {
                    numbers.add(telephoneoffice);
                }

                if (!TextUtils.isEmpty(telephonehome) && !telephonehome.contains("*")) {
                    numbers.add(telephonehome);
                }

                String[] items = numbers.toArray(new String[numbers.size()]);

                // With several numbers, a chooser lists them and the tapped index picks from
                // numbers in the same order. For example, if mobile and home are usable, index 1
                // calls home. A single number is used directly, and with none nothing happens.
                if (items.length > 1) {
                    actionSheet.setTitle(control.getContext().getString(R.string.contact_select_num));
                    actionSheet.setItems(items);
                    actionSheet.setOnItemClickListener(new ActionSheet.ItemClickListener() {
                        @Override
                        public void onItemClick(int index, View view) {
                            call(tag, numbers.get(index));
                        }
                    });
                    actionSheet.show();
                } else if (items.length == 1) {
                    call(tag, items[0]);
                }
            } else if (v instanceof LinearLayout) {
                // The row's value is trimmed before use. A value containing "*" is masked, so the
                // row's label is toasted with a hidden-number suffix instead of opening the menu.
                final LinearLayout item = (LinearLayout) v;
                final TextView tv_value = (TextView) item.findViewById(infoViewId);
                final String value = tv_value.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    if (!value.contains("*")) {
                        actionSheet.setTitle(value);
                        // Menu indexes map to call (0), copy (1) and add to the system address
                        // book (2). The call goes through call() with this row's tag.
                        actionSheet.addItems(control.getContext().getString(R.string.contact_call_phone),
                                control.getContext().getString(com.quaralia.baidumap.R.string.copy),
                                control.getContext().getString(R.string.contact_add_contact));
                        actionSheet.setOnItemClickListener(new ActionSheet.ItemClickListener() {
                            @Override
                            public void onItemClick(int index, View view) {
                                if (index == 0) {
                                    call(tag, value);
                                } else if (index == 1) {
                                    AppUtils.copyToClipboard(control.getContext(), value);

                                    if (control != null) {
                                        control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.copy_success));
                                    }

                                } else if (index == 2) {
                                    //在系统通讯录创建联系人
                                    String name = model.getUserDetail().get("displayname");
                                    addToContacts(name, value);
                                }

                            }
                        });
                        actionSheet.show();
                    } else {
                        TextView textView = (TextView) item.findViewById(R.id.contact_detail_key);
                        control.toast(textView.getText() + "号码已被隐藏");
                    }
                }

            }

        } else if (tag == TAG_IM) {

            // Starts with the generic data-error message. Chat opens unless the IM type is
            // "fastmsg" and the sequenceid is the signed-in user's own, in which case the
            // self-chat warning is shown. Any other IM type allows the user's own id.
            Map<String, String> userInfo = model.getUserDetail();
            String tipMsg = control.getContext().getString(com.quaralia.baidumap.R.string.status_data_error);
            if (userInfo != null) {
                String sequenceid = userInfo.get("sequenceid");
                if (!TextUtils.isEmpty(sequenceid)) {
                    if (!"fastmsg".equals(model.getImType()) || !TextUtils.equals(sequenceid, AppSession.getInstance().getUserInfo().optString("sequenceid"))) {
                        // The recent contact is recorded before the chat page is requested,
                        // whatever the request's outcome.
                        model.recordRecentContact();
                        //发送请求刷新 最近联系人记录
                        Map<String, String> params = new HashMap<>();
                        params.put("method", "goChatting");
                        params.put("sequenceid", sequenceid);
                        params.put("name", userInfo.get("displayname"));
                        params.put("usertype", "1");
                        // Asks the module named by the IM type to open a new chat page. Success
                        // finishes this activity and failure toasts the message. The return below
                        // skips the fallback toast.
                        BridgeDispatcher.getInstance().invokeAction(control.getContext(), model.getImType(),
                                "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject response) {
                                        if (control != null)
                                            control.getActivity().finish();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg, JsonObject response) {
                                        if (control != null)
                                            control.toast(msg);
                                    }
                                });
                        return;
                    } else {
                        tipMsg = control.getContext().getString(R.string.contact_chatto_self_warning);
                    }
                }

            }

            if (control != null)
                control.toast(tipMsg);

        } else if (tag == TAG_EMAIL) {

            // Email needs both userguid and displayname, otherwise a data-error toast is shown.
            if (model.getUserDetail() != null) {
                String userguid = model.getUserDetail().get("userguid");
                String tousername = model.getUserDetail().get("displayname");

                if (TextUtils.isEmpty(userguid) || TextUtils.isEmpty(tousername)) {
                    if (control != null) {
                        control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.status_data_error));
                    }

                    return;
                }

                String emailUrl = model.getEmailUrl();
                // Parameters are appended with "&" if the URL already has a query, otherwise with
                // "?". For example, "compose?x=1" becomes "compose?x=1&touserguid=…&tousername=…",
                // with both values passed through Uri.encode.
                String pageurl = emailUrl + (emailUrl.contains("?") ? "&" : "?")
                        + "touserguid=" + Uri.encode(userguid) + "&tousername=" + Uri.encode(tousername);

                Map<String, String> params = new HashMap<>();
                params.put("pageurl", pageurl);
                // The callback is null, so the result of opening the page is not observed here.
                BridgeDispatcher.getInstance().invokeByName(control.getContext(), "ejs.provider.openNewPage", params, null);
            }

        } else if (tag == TAG_OU) {

            // The model's unit address takes precedence, and the row text is used only when it is
            // empty.
            String address = model.getOuAddress();
            if (TextUtils.isEmpty(address)) {
                TextView tv_value = (TextView) v.findViewById(infoViewId);
                address = tv_value.getText().toString();
            }
            showCopyDialog(address);

        } else if (tag == TAG_NONE) {

            // TAG_NONE rows, such as the email row, only offer copying their shown text.
            TextView tv_value = (TextView) v.findViewById(infoViewId);
            showCopyDialog(tv_value.getText().toString());
        }
    }

    /**
     * TAG_CALL dials and any other tag sends an SMS. The recent contact is recorded and the flag
     * is set even when control is already null.
     */
    private void call(int tag, String phone) {
        if (tag == TAG_CALL) {
            if (control != null)
                PhoneIntentHelper.dial(control.getContext(), phone);
        } else {
            if (control != null)
                ScreenUtil.sendSms(control.getContext(), phone);
        }
        model.recordRecentContact();
        //发送请求刷新 最近联系人记录
        isRecentUpdate = true;
    }

    /*在通讯录中记录联系人*/
    private void addToContacts(String name, String phone) {
        // ACTION_INSERT on the contacts URI opens the system editor for a new contact, prefilled
        // with the name and phone. The name can be null if displayname is missing.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, uri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        control.getContext().startActivity(intent);
    }

    /**
     * An empty address opens nothing. The sheet has one item, and index 0 copies the address and
     * toasts success.
     */
    private void showCopyDialog(final String address) {
        if (!TextUtils.isEmpty(address)) {
            actionSheet.setTitle(address);
            actionSheet.addItem(control.getContext().getString(com.quaralia.baidumap.R.string.copy));
            actionSheet.setOnItemClickListener(new ActionSheet.ItemClickListener() {
                @Override
                public void onItemClick(int index, View view) {
                    if (index == 0) {
                        if (control != null) {
                            AppUtils.copyToClipboard(control.getContext(), address);

                            if (control != null) {
                                control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.copy_success));
                            }
                        }

                    }
                }
            });
            actionSheet.show();
        }

    }

    /**
     * Posts the refresh event only if call() ran during this page's life. The activity is finished
     * here, and the method returns false.
     */
    @Override
    public boolean finishPage() {
        //发送广播刷新最近联系人
        if (isRecentUpdate) {
            EventMessage eventMessage = new EventMessage(RecentUpdate);
            EventBus.getDefault().post(eventMessage);
        }
        if (control != null)
            control.getActivity().finish();
        return false;
    }
}
