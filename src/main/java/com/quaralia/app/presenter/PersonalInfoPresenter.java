/*
 * Drives the personal info edit screen. It shows the signed-in user's photo, name and department,
 * and fills an edit form from cached data first and then from the server. It also builds tappable
 * rows for office, short and home numbers and email. start() creates the Handler that schedules
 * the server request 200 ms after the cache load ends, whether or not that load succeeded. Each
 * row view carries its row map as its tag, and the map's string form keys the values saved in the
 * model. onDestroy clears pending Handler work and drops the view and page references that the
 * callbacks check.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.impl.IPersonalInfo.IPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.SafeDrawableText;
import com.google.gson.JsonObject;

import app.contract.AppInfoStore;
import app.contract.ContactEditView;
import mobile.frame.app.contact.PersonalInfoModel;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import app.core.util.PhoneUtils;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.core.context.AppContext;
import app.bridge.dispatch.BridgeDispatcher;
import lib.frame.core.event.EventMessage;
import lib.frame.core.util.device.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 名    称：用户个人信息修改页面 p层<br>
 */
public class PersonalInfoPresenter implements IPresenter {

    /**
     * 变量名称
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    /**
     * KEY_INFO holds a row's unmasked value. KEY_TAG holds the info-map field name and is set only
     * when both info and tag were given, so updateInfo can match only rows built that way.
     */
    public static final String KEY_INFO = "KEY_INFO";
    public static final String KEY_TAG = "KEY_TAG";

    /**
     * M层
     */
    public final AppInfoStore model;
    /**
     * v层
     */
    public ContactEditView iView;
    /**
     * 页面
     */
    public PageControl pageControl;
    /**
     * Created in start() and used only to delay the server request; onDestroy removes its pending
     * work and sets it back to null.
     */
    public Handler mHandler;
    public long startTime = 0L;
    public long endTime = 0L;

    /**
     * 构造
     */
    public PersonalInfoPresenter(PageControl pageControl, ContactEditView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model is given the application context rather than the page's own context.
        model = new PersonalInfoModel(pageControl.getContext().getApplicationContext());
    }

    /**
     * 获取表单数据实体
     */
    private Map<String, String> getItemMap(String title, Map<String, String> info, String tag) {
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put(KEY_TITLE, title);
        if (info != null && tag != null) {
            itemMap.put(KEY_INFO, info.get(tag));
            itemMap.put(KEY_TAG, tag);
        } else {
            // Without info or tag the row shows an empty value and gets no KEY_TAG, so updateInfo
            // can never find it.
            itemMap.put(KEY_INFO, "");
        }
        return itemMap;
    }

    /**
     * 获取服务器数据
     */
    private void getServerData() {
        model.requestServerData(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // The page may have been destroyed while the request was in flight; onDestroy
                // nulls both references, so the reply is then dropped.
                if (pageControl == null || iView == null) {
                    return;
                }

                pageControl.hideLoading();
                showMyName();
                // Redraws the form from the model's info map, replacing what the cached load
                // showed.
                iView.showEditForm(model.getInfoMap());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl == null) {
                    return;
                }

                // Only the loading indicator is cleared on failure; the form keeps what the cache
                // load already showed.
                pageControl.hideLoading();
                pageControl.toast(errorMsg);
            }
        });
    }

    /**
     * 显示个人头像、姓名，部门
     */
    private void showMyName() {
        JSONObject userInfo = AppSession.getInstance().getUserInfo();
        if (iView != null) {
            // optString returns an empty string for an absent key, so a missing name or department
            // shows as blank.
            iView.showEditResult(AppSession.getInstance().getPhotoUrl(), userInfo.optString("displayname"),
                    userInfo.optString("ouname"));
        }
    }

    /**
     * 添加个人基础信息
     */
    @Override
    public void addUserInfo(LinearLayout layout, Map<String, String> info) {
        List<Map<String, String>> userInfo = new ArrayList<>();
        if (pageControl != null) {
            // Rows are built in this fixed order, and the order also decides which divider lines
            // each row gets.
            userInfo.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), info, "telephoneoffice"));
            userInfo.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), info, "shortmobile"));
            userInfo.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), info, "telephonehome"));
            userInfo.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), info, "email"));
            // Calls the private overload, which replaces every view already in the layout.
            addUserInfo(layout, userInfo);
        }
    }

    /**
     * 获取加密的信息
     */
    @Override
    public String getEntryptInfo(String info) {
        String value;
        // Checked in order: mobile, then landline, then email; the first match picks the mask, and
        // text matching none is returned as is.
        if (PhoneUtils.isMobile(info)) {
            value = PhoneUtils.maskMobile(info);
        } else if (PhoneUtils.isTelephone(info)) {
            value = PhoneUtils.maskTelephone(info);
        } else if (PhoneUtils.isEmail(info)) {
            value = PhoneUtils.maskEmail(info);
        } else {
            value = info;
        }
        return value;
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removing all callbacks stops a delayed getServerData from running after the page is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void quitLogin() {
        // pageControl is read here and inside the lambda without a null check, so this must be
        // called before onDestroy.
        DialogHelper.showConfirmDialog(pageControl.getContext(),
                pageControl.getContext().getString(com.quaralia.baidumap.R.string.prompt),
                pageControl.getContext().getString(R.string.user_quit),
                (dialog, which) -> {
                    // With push enabled, the device is unregistered from push first, and logout
                    // runs in both callbacks, so a failed unregister still logs out.
                    if (AppSession.getInstance().isFeatureEnabled("push")) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("method", "unRegisterXG");
                        BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "push.provider.operation", param, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject result) {
                                AppContext.getInstance().logout(AppContext.getInstance());
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                                AppContext.getInstance().logout(AppContext.getInstance());
                            }

                        });
                    } else {
                        AppContext.getInstance().logout(pageControl.getContext());
                    }
                }, null);
    }

    /**
     * 启动
     */
    @Override
    public void start() {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        showMyName();
        if (mHandler == null) {
            // Created only once, so a repeated start() reuses the same Handler.
            mHandler = new Handler();
        }
        // The cached data gives an immediate form; both callbacks then schedule the server
        // request, so a successful server reply replaces the cached form.
        model.loadCachedInfo(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (iView != null) {
                    iView.showEditForm(model.getInfoMap());
                }
                if (mHandler != null) {
                    mHandler.postDelayed(() -> getServerData(), 200);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // A cache failure is shown as a toast but does not stop the server request.
                if (pageControl != null) {
                    pageControl.toast(errorMsg);
                }
                if (mHandler != null) {
                    mHandler.postDelayed(() -> getServerData(), 200);
                }
            }
        }
        );
    }

    /**
     * 更新信息
     */
    @Override
    public void updateInfo(LinearLayout layout, String tag, String info) {
        // Nothing happens for an empty tag or a missing layout, or when no row carries that tag.
        if (TextUtils.isEmpty(tag) || layout == null) {
            return;
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            Object keyTag = layout.getChildAt(i).getTag();
            // Only the first row whose tag map has a matching KEY_TAG is changed; the loop stops
            // there.
            if (keyTag != null && TextUtils.equals(tag, ((Map<String, String>) keyTag).get(KEY_TAG))) {
                SafeDrawableText tvValue = (SafeDrawableText) layout.getChildAt(i).findViewById(R.id.tv_value);
                // The save key is the row map's string form, the same key the private addUserInfo
                // and the click handler use. They stay in step only as long as the map's contents
                // are unchanged.
                model.saveParam(String.valueOf(keyTag), info);
                // The real text keeps the full value, while the shown text is the masked form from
                // getEntryptInfo.
                tvValue.setRealText(info);
                tvValue.setText(getEntryptInfo(info));
                break;
            }
        }
    }

    /**
     * 更新头像
     */
    @Override
    public void updatePhoto(String path) {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        // On success it confirms with a toast, redraws the header and form, and posts an EventBus
        // message for other listeners.
        model.loadRemote(path, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                if (pageControl == null || iView == null) {
                    return;
                }

                pageControl.hideLoading();
                pageControl.toast(pageControl.getContext().getString(R.string.user_change_success));
                showMyName();
                iView.showEditForm(model.getInfoMap());
                EventBus.getDefault().post(new EventMessage(28673));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl == null) {
                    return;
                }

                pageControl.hideLoading();
                // Falls back to the generic failure string when the reply carries no message.
                pageControl.toast(TextUtils.isEmpty(errorMsg) ? pageControl.getContext()
                        .getString(R.string.user_change_fail) : errorMsg);
            }
        });
    }

    /**
     * 按列表生成信息行并添加到布局
     */
    private void addUserInfo(LinearLayout layout, List<Map<String, String>> info) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < info.size(); i++) {
            String title = info.get(i).get(KEY_TITLE);
            View view = inflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            View top = view.findViewById(R.id.toplien);
            View middle = view.findViewById(R.id.middlelien);
            View bottom = view.findViewById(R.id.bottomlien);
            TextView tvTitle = (TextView) view.findViewById(com.quaralia.baidumap.R.id.tv_title);
            SafeDrawableText tvValue = (SafeDrawableText) view.findViewById(R.id.tv_value);
            // The first row shows the top line and later rows the middle line; the last row also
            // shows the bottom line. With four rows, row 0 gets top, rows 1 to 3 get middle, and
            // row 3 also gets bottom; a single row gets both top and bottom.
            if (i == 0) {
                top.setVisibility(View.VISIBLE);
            } else {
                middle.setVisibility(View.VISIBLE);
            }
            if (i == info.size() - 1) {
                bottom.setVisibility(View.VISIBLE);
            }
            String value = info.get(i).get(KEY_INFO);
            // The row map is stored as the view tag; updateInfo and the click handler below read
            // it back.
            view.setTag(info.get(i));
            tvTitle.setText(title);
            tvValue.setRealText(value);
            tvValue.setText(getEntryptInfo(value));
            tvValue.setDrawable(R.mipmap.contacts_btn_next, 3, -1, -1);
            tvValue.setCompoundDrawablePadding(DensityUtil.dp2px(pageControl.getContext(), 10.0F));
            // Seeds the model with the first value under the row map's string key, which the click
            // handler later reads through getParam.
            model.saveParam(String.valueOf(info.get(i)), value);
            view.setOnClickListener(v -> {
                // Clicks are ignored until the model has an info map.
                if (model.getInfoMap() == null || v.getTag() == null) {
                    return;
                }

                if (iView != null) {
                    iView.fillFields((Map<String, String>) v.getTag(), model.getParam(String.valueOf(v.getTag())));
                }
            });
            layout.addView(view);
        }
    }
}
