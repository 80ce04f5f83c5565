/*
 * Drives the main tabbed screen. start() runs the launch checks (update, password warning, gesture
 * lock, quick-start list, peripheral prompt, push registration) and hands the tab list to the
 * view. checkUser() chains server calls (user check, token refresh, user info load, IM login)
 * under the isFree guard so that one round runs at a time. Each path ends either in a delayed
 * handler message that clears the guard and posts a completion event, or in onLogout.
 * onReceiveMsg() reacts to IM permission pushes by reloading user info with isAuthChange set, and
 * onDestroy() cancels pending messages and drops the view and page references.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain.IPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.dialog.FirstLoginTipDialog;
import com.quaralia.appboot.utils.ClearDataUtil;
import com.quaralia.baidumap.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.contract.TabsModel;
import app.contract.TabsView;
import app.helper.AppUpdater;
import app.helper.ImChannel;
import app.helper.LoginIdHistory;
import app.contact.PersonalRepository;
import app.peripheral.PeripheralManager;
import midevik.applet.host.AppletActivityManager;
import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.AppSession;
import app.core.util.StringUtils;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogCallbacks;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter implements IPresenter {
    /**
     * Used only to get the fragment manager that the first-login tip dialog is shown on.
     */
    public AppCompatActivity activity;

    public TabsView mainView;
    public final TabsModel mainModel;
    public PageControl pageControl;

    /**
     * True while no checkUser round is in flight. checkUser clears it, and it is set back by the
     * handler's 0 and 1 messages and by the failure callbacks of the user and token checks.
     */
    public boolean isFree = true;
    public boolean isFirst = true;
    /**
     * Makes checkModifyInitPwd act once per presenter. start() calls it in both of its branches,
     * so any later call returns at once.
     */
    public boolean isTipsModifyPwd = false;
    public AppUpdater updateApp;

    /**
     * Set by onReceiveMsg before it reloads user info. getUserInfoFinish hands it to the IM login
     * and then resets it to false.
     */
    public Boolean isAuthChange = false;
    public FirstLoginTipDialog firstLoginTipDialog;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * presenter. Message 0 closes a full checkUser round and message 1 closes the first-launch
     * shortcut; each arrives 500 ms after it is sent.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 || msg.what == 1) {
                if (msg.what == 0) {
                    EventBus.getDefault().post(new EventMessage(4098));
                } else {
                    EventBus.getDefault().post(new EventMessage(4102));
                }
                // Clears the re-entry guard so the next checkUser call can start a new round.
                isFree = true;
                // Only the first completed round posts 4097, carrying the bar text colour and
                // "android" value of the tab at getCurrentTabIndex().
                if (isFirst) {
                    isFirst = false;

                    Map<String, Object> data = new HashMap<>();
                    // Requires a tab at the current index. The index is read when the message is
                    // handled, not when it was sent.
                    TabsBean tabsBean = mainModel.getTabs().get(mainModel.getCurrentTabIndex());
                    data.put("bartxtcolor", tabsBean.bartxtcolor);
                    data.put("android", tabsBean.android);
                    EventMessage event = new EventMessage(4097);
                    event.data = data;
                    EventBus.getDefault().post(event);
                }
            }
        }
    };

    /**
     * pageControl must be non-null here, because the model is built from its activity's launch
     * intent; mainView may be null and is checked where it is used.
     */
    public MainPresenter(AppCompatActivity activity, PageControl pageControl, TabsView mainView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        mainModel = new PersonalRepository(pageControl, pageControl.getActivity().getIntent());
    }

    /**
     * Second step of a checkUser round. A 401 failure goes to onLogout, any other failure still
     * ends the round with message 0, and success moves on to getUserInfo.
     */
    private void checkToken() {
        mainModel.refreshToken(pageControl.getContext(), new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                isFree = true;
                if ((errorCode == 401) && (pageControl != null)) {
                    onLogout(errorMessage);
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            }

            @Override
            public void onResponse(Object response) {
                getUserInfo();
            }
        });
    }

    @Override
    public void start() {
        AppSession.getInstance().setPrivacyAccepted(true);
        if (mainModel.isFromLogin()) {
            checkModifyInitPwd(); //判断是否提醒更改密码
        } else {
            checkUpdateApp(); //检查app版本
            checkModifyInitPwd(); //判断是否提醒更改密码
        }
        // The gesture lock check, the quick-start load and the peripheral prompt get null
        // callbacks, so the presenter ignores their outcome.
        mainModel.checkGesturePasswordEnabled(null);
        getAppQuickStart();
        PeripheralManager.instance.promptIfNeeded(null);

        if (mainView != null) {
            mainView.showTabList(mainModel.getTabs(), mainModel.getCurrentTabIndex());
        }
        if (AppSession.getInstance().isFeatureEnabled("push")) {
            //进行信鸽注册
            Map<String, String> pushParams = new HashMap<>();
            pushParams.put("method", "registerXG");
            BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "push.provider.operation", pushParams, null);
        }
    }

    @Override
    public void showTipDialog() {
        // loginId and the opt-out flag are read before the request, and the callbacks below use
        // these captured values.
        String loginId = AppSession.getInstance().getUserInfo().optString("loginid");
        String isShowTip = ConfigManager.getConfigValue(loginId + "_isShowTip");
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    //刷脸未开通
                    boolean isUserUnOpen = false;
                    // The face is counted as not enrolled only when facebinding is 0, the face
                    // feature is enabled, and the "hasface" config value is "1".
                    if (result.has("facebinding") && result.get("facebinding").getAsInt() == 0
                            && AppSession.getInstance().isFeatureEnabled("arcface")
                            && TextUtils.equals(ConfigManager.getConfigValue("hasface"), "1")) {
                        isUserUnOpen = true;
                    }

                    // isPhoneBinding is true when cellphonebinding is 1, and the dialog text
                    // below treats false as "phone not bound". The value is stored under
                    // "<loginid>_isPhone" as "true" or "false".
                    boolean isPhoneBinding = false;
                    if (result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1) {
                        isPhoneBinding = true;
                    }
                    boolean isFaceBinding = false;
                    if (result.has("facebinding") && result.get("facebinding").getAsInt() == 1) {
                        isFaceBinding = true;
                    }
                    ConfigManager.setConfigValue(loginId + "_isFace", String.valueOf(isFaceBinding));
                    ConfigManager.setConfigValue(loginId + "_isPhone", String.valueOf(isPhoneBinding));

                    // && binds tighter than ||, so the dialog is skipped when the face needs
                    // nothing and the phone is bound, or when the user opted out. Example:
                    // cellphonebinding 1 and facebinding 1 give false and true, so the method
                    // returns; cellphonebinding 0 goes on to show the phone text.
                    if (!isUserUnOpen && isPhoneBinding || TextUtils.equals(isShowTip, "0")) {
                        return;
                    }
                    // Built only once and reused on later calls, so the flags captured at this
                    // first build decide the text.
                    if (firstLoginTipDialog == null) {
                        firstLoginTipDialog = new FirstLoginTipDialog();
                        boolean finalIsPhoneBinding = isPhoneBinding;
                        boolean finalIsUserUnOpen = isUserUnOpen;
                        firstLoginTipDialog.setViewCallback(new DialogCallbacks.DialogCallback<FirstLoginTipDialog>() {
                            @Override
                            public void onBindView(FirstLoginTipDialog dialog, View rootView) {
                                TextView tvDesc = dialog.getBinding().tvTitle;
                                if (!finalIsPhoneBinding && finalIsUserUnOpen) {
                                    tvDesc.setText("您未绑定手机号或录入人脸信息，现在绑定吗？");
                                }else if (!finalIsPhoneBinding) {
                                    tvDesc.setText("您未绑定手机号，现在绑定吗？");
                                }else if (finalIsUserUnOpen) {
                                    tvDesc.setText("您未录入人脸信息，现在录入吗？");
                                }
                            }
                        });
                        // Ticking the box before either button stores "0" under _isShowTip, and
                        // the early return above honours it on later calls.
                        firstLoginTipDialog.setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (firstLoginTipDialog.isChecked()) {
                                    ConfigManager.setConfigValue(loginId + "_isShowTip", "0");
                                }
                                firstLoginTipDialog.dismiss();
                            }
                        });
                        firstLoginTipDialog.setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (firstLoginTipDialog.isChecked()) {
                                    ConfigManager.setConfigValue(loginId + "_isShowTip", "0");
                                }
                                firstLoginTipDialog.dismiss();
                                PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                            }
                        });
                    }
                    firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
            }
        });
    }

    @Override
    public void checkUpdateApp() {
        // A new updater is made on each call; it is kept in updateApp so that onDestroy can detach
        // it.
        updateApp = new AppUpdater(pageControl);
        updateApp.setShowProgress(true);//设置为显示进度信息
        updateApp.setNotifyNoUpdate(false);//设置不显示无需更新的对话框
        updateApp.check();
    }

    @Override
    public void checkUser() {
        // Re-entry guard. A call made while a round is running, or with no pageControl, returns at
        // once; otherwise the round is marked busy.
        if (isFree) {
            if (pageControl == null) {
                return;
            }
            isFree = false;
        } else {
            return;
        }

        // Right after the first launch from login, the server checks are skipped and message 1
        // ends the round. With no handler left after onDestroy, the call falls through to the full
        // check.
        if (mainModel.isFromLogin() && mainModel.isFirstLaunch()) {
            if (handler != null) {
                // The key app's sign-in leaves the IM to the main window: it signs in here.
                loginIM(false);
                handler.sendEmptyMessageDelayed(1, 500);
                return;
            }
        }

        // Full round: checkUser, then checkToken, then getUserInfo. A failure here resets the
        // guard and logs out.
        mainModel.checkUser(pageControl.getContext(), new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                isFree = true;
                onLogout(errorMessage);
            }

            @Override
            public void onResponse(Object response) {
                if (pageControl == null) {
                    return;
                }
                checkToken();
            }
        });
    }

    @Override
    public void checkModifyInitPwd() {
        if (!isTipsModifyPwd) {
            isTipsModifyPwd = true;
        } else {
            return;
        }
        String forceModify = AppSession.getInstance().getUserInfo().optString("forcemodifypwd");
        int pwdModifyMode = StringUtils.toIntWithDefault(AppSession.getInstance().getUserInfo().optString("pwdmodifymode"), 0);
        // Modes 1 and 2 use the initial-password text, modes 3 and 4 the regular one, and the flag
        // is true for modes 1 and 3. Example: mode 3 gives type 0, the regular text and true; mode
        // 2 gives type 1, the initial text and false.
        if (pwdModifyMode >= 1 && pwdModifyMode <= 4) {
            int type = (pwdModifyMode == 1 || pwdModifyMode == 2) ? 1 : 0;
            String warning = AppContext.getInstance().getString(type == 0
                    ? com.quaralia.mobileframenew.mshield.shandong.R.string.user_modify_regular_pwd
                    : com.quaralia.mobileframenew.mshield.shandong.R.string.user_modify_init_pwd);
            mainView.setTabVisible(warning,pwdModifyMode == 1 || pwdModifyMode == 3);
        } else if ("1".equals(forceModify) || "true".equalsIgnoreCase(forceModify)) {
            if (mainModel.isFromLogin() && mainView != null) {
                mainView.setTabVisible(AppContext.getInstance().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.user_modify_init_pwd),false);
            }
        }
    }

    @Override
    public void getUnreadMessage() {
        // A "messagenum" value is passed to showTab. A missing field, or a failure, leaves the
        // view untouched.
        if (mainModel != null) {
            mainModel.loadUndealMessageNum(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (response != null && response.has("messagenum")) {
                        int unreadNum = response.get("messagenum").getAsInt();
                        if (mainView != null) {
                            mainView.showTab(unreadNum);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject data) {

                }
            });
        }
    }

    @Override
    public void getAppQuickStart() {
        mainModel.loadQuickList(null);
    }

    @Override
    public void appHotStart() {
        // Only failure is handled. Error code 1010 wipes the private and public files, then shows
        // a dialog whose button ends the process; other codes and success do nothing.
        mainModel.loadQuickItems(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                if (errorCode == 1010) {
                    ClearDataUtil.getInstance().clearPrivateFile();
                    ClearDataUtil.getInstance().clearPublicFile();
                    DialogHelper.showSimpleDialog(pageControl.getContext(),
                            "当前设备数据已被擦除！", "", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dropping every pending message stops delayed 0 and 1 messages from posting events after
        // teardown, and the null handler makes the callbacks skip re-sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (updateApp != null) {
            updateApp.detach();
            updateApp = null;
        }
        // Several callbacks that may still arrive check these references for null.
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * Third step of a round. On success, the whole response becomes the session's user info, a
     * non-empty loginid is saved to the login history with it, and the IM type is detected again.
     * Success and failure both run getUserInfoFinish and end the round with message 0 after 500
     * ms.
     */
    public void getUserInfo() {
        mainModel.loadUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                String userInfo = response.toString();
                AppSession.getInstance().setUserInfo(userInfo);
                String loginid = "";
                if (response.has("loginid")) {
                    loginid = response.get("loginid").getAsString();
                }
                if (!TextUtils.isEmpty(loginid)) {
                    LoginIdHistory.saveLoginId(loginid, userInfo);
                }
                ImChannel.getInstance().detectType();
                //检测是否要提示更改密码
                checkModifyInitPwd();
                //获取用户信息完成后的数据更新
                getUserInfoFinish();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                //获取用户信息完成后的数据更新
                getUserInfoFinish();
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
    }

    /**
     * 获取用户信息完成后的数据更新
     */
    private void getUserInfoFinish() {
        // Does nothing once pageControl is cleared. isAuthChange is reset right after loginIm
        // returns rather than in its callback, and event 24577 is posted whatever the login
        // outcome.
        if (pageControl != null) {
            mainModel.loginIm(pageControl.getActivity(), isAuthChange, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    EventBus.getDefault().post(new EventMessage(3002));
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                    EventBus.getDefault().post(new EventMessage(3003));
                }
            });
            isAuthChange = false;
            EventBus.getDefault().post(new EventMessage(24577));
        }
    }

    /**
     * Same IM login and 3002 or 3003 event as getUserInfoFinish, but it takes an explicit flag,
     * leaves isAuthChange alone and posts no 24577. Only the first-launch shortcut in checkUser
     * calls it.
     */
    private void loginIM(Boolean authChange) {
        mainModel.loginIm(pageControl.getActivity(), authChange, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                EventBus.getDefault().post(new EventMessage(3002));
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject data) {
                EventBus.getDefault().post(new EventMessage(3003));
            }
        });
    }

    @Override
    public TabsBean getMainPage(int index) {
        // A null list, or an index outside 0 to size-1, gives null. Example: with 3 tabs, an index
        // of 3 or -1 returns null.
        if (mainModel.getTabs() != null && index >= 0 && index < mainModel.getTabs().size()) {
            return mainModel.getTabs().get(index);
        }
        return null;
    }

    @Override
    public TabsModel getMainModel() {
        return mainModel;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void setPageList(List<TabsBean> tabsBean, int currentTabPos) {
        mainModel.saveTabs(tabsBean, currentTabPos);
    }

    @Override
    public void showPageFragment() {
        if (mainView != null) {
            mainView.showTabList(mainModel.getTabs(), mainModel.getCurrentTabIndex());
        }
    }

    @Override
    public void onReceiveMsg(EventMessage event) {
        if (!AppSession.getInstance().isMsgAccessControlEnabled()) {
            return;
        }
        Object contentObj;
        // Only codes 20481 and 20482 with a non-empty "content" value are parsed, and that content
        // must be a JSON object string.
        if ((20481 == event.code || 20482 == event.code)
                && (contentObj = event.data.get("content")) != null
                && !TextUtils.isEmpty(contentObj.toString())) {
            String content = contentObj.toString();
            JsonElement element = new JsonParser().parse(content);
            JsonObject jsonObject = element.getAsJsonObject();
            if (jsonObject != null && jsonObject.has("msgauth")) {
                String msgauth = jsonObject.get("msgauth").getAsString();
                // Acts only when the push changes the state: "0" while the user has a sequenceid
                // is a revoke, and "1" while it has none is a grant. Any other pairing, such as
                // "1" with a sequenceid already set, is ignored.
                if ((TextUtils.equals("0", msgauth) && !TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid")))
                        || (TextUtils.equals("1", msgauth) && TextUtils.isEmpty(AppSession.getInstance().getUserInfo().optString("sequenceid")))) {
                    String message = "";
                    DialogInterface.OnClickListener listener = null;
                    // A revoke logs the IM out and attaches BackHomeListener to the dialog button;
                    // a grant shows the dialog with no listener.
                    if (TextUtils.equals("0", msgauth)) {
                        message = "您已被取消即时通讯权限";
                        mainModel.logoutIm(pageControl.getContext());
                        listener = new BackHomeListener();
                    } else {
                        message = "您已被授予即时通讯权限";
                    }
                    Activity activity = AppContext.getInstance().getCurrentActivity();
                    if (activity == null) {
                        activity = pageControl.getActivity();
                    }
                    DialogHelper.showSimpleDialog(activity, AppContext.getInstance().getString(R.string.prompt), message, false, listener);
                    // Set before getUserInfo() so that getUserInfoFinish() passes the change to
                    // loginIm once.
                    isAuthChange = true;
                    getUserInfo();
                }
            }
        }
    }

    /**
     * Scans the activity list from the last entry down to index 1, skipping index 0. If any
     * scanned activity matches either package prefix, or a ChoosePersonActivity's presenter
     * reports isChoosing(), the task is brought to the front. Then every non-null activity that is
     * not finishing is finished, except MainActivity instances. isContinue keeps the value of the
     * lowest-index ChoosePersonActivity, because each later match overwrites it.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> allActivity = AppContext.getInstance().getActivityList();
            boolean isContinue = false;
            boolean isKook = false;
            for (int i = allActivity.size() - 1; i > 0; i--) {
                Activity activity = allActivity.get(i);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson")
                        && activity instanceof ChoosePersonActivity) {
                    isContinue = ((ChoosePersonActivity) activity).getPresenter().isChoosing();
                }
                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    isKook = true;
                }
            }
            if (isKook || isContinue) {
                AppletActivityManager.bringCurrentTaskToFront();
                for (Activity activity : allActivity) {
                    if (activity == null) {
                        continue;
                    }
                    if (!activity.isFinishing()) {
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * The login flag is cleared before the dialog, so a second failure finds isLogin false and
     * shows nothing. An empty message falls back to the login_expire text.
     */
    private void onLogout(String errorMessage) {
        if (AppSession.getInstance().isLogin() && pageControl != null) {
            AppSession.getInstance().setLogin(false);
            DialogHelper.showSimpleDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                    TextUtils.isEmpty(errorMessage) ? pageControl.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.login_expire) : errorMessage, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FrmApplication.getInstance().exitApp(pageControl.getContext());
                        }
                    });
        }
    }
}
