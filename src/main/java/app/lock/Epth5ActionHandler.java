/*
 * Configures the applet host's action menu and reacts to app events. registerActivities adds
 * login, lock and init screens to the applet activity manager's exclusions, then installs three
 * callbacks on EpthActionManager: a provider that adds no actions, a filter that hides or relabels
 * built-in actions per applet, and a listener that runs each clicked action. The filter and
 * listener share state through the title, icon id and selected flag set on each AboutActionBean.
 * The constructor registers the instance on the default EventBus, so onReceiveMsg receives posted
 * EventMessage objects on the main thread.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.zenrafen.bean.AboutActionBean;
import com.quaralia.ejs.zenrafen.bean.FloatBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.ToastUtils;
import app.bridge.dispatch.BridgeDispatcher;
import app.helper.ImChannel;
import client.platform.core.callback.ResponseCallback;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.zenrafen.fragment.AppletsFragment;
import lib.frame.ui.widget.dialog.DialogHelper;
import io.reactivex.Observable;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletLauncher;
import midevik.applet.host.EpthActionManager;
import midevik.applet.host.FloatWindowManager;
import midevik.cache.AppletDataCache;
import midevik.page.Epth5BasePage;
import midevik.update.AppletUpdater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Epth5ActionHandler {

    /**
     * Built lazily by getInstance under the class lock; building it also registers it on EventBus.
     */
    public static Epth5ActionHandler instance;

    public static Epth5ActionHandler getInstance() {
        if (instance == null) {
            synchronized (Epth5ActionHandler.class) {
                if (instance == null) {
                    instance = new Epth5ActionHandler();
                }
            }
        }
        return instance;
    }

    public Epth5ActionHandler() {
        // The isRegistered check keeps a second constructor call from registering an object
        // EventBus already holds, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void registerActivities() {
        AppletActivityManager.excludeActivityClasses(
                SecurityCreateGestureActivity.class,
                SecurityGestureLoginActivity.class,
                GestureLoginActivity.class,
                CreateGestureActivity.class,
                FingerLoginActivity.class,
                LoginAccountActivity.class,
                LoginSmsTipActivity.class,
                LoginPasswordActivity.class,
                LoginWaysTipActivity.class,
                InitActivity.class
        );
        initEpth5Handlers();
    }

    public void initEpth5Handlers() {
        // Supplies no extra actions of its own for any applet.
        EpthActionManager.setActionProvider(new EpthActionManager.ActionProvider() {
            @Override
            public List<AboutActionBean> provideActions(Epth5Bean epth5Bean) {
                return new ArrayList<>();
            }
        });
        // Returning false hides an action: add-to-work, shortcut, settings and opinion are always
        // hidden, add-to-usual and share depend on the JSON and the login state, and every other
        // id is shown.
        EpthActionManager.setActionFilter(new EpthActionManager.ActionFilter() {

            @Override
            public boolean isActionVisible(Epth5Bean epth5Bean, AboutActionBean aboutActionBean, JsonObject jo) {
                if (aboutActionBean.getId() == R.id.midevik_user_action_addwork) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.midevik_user_action_addusual) {
                    // Without the "added" key the action is hidden; with it, "1" switches to the
                    // remove title and removecommon icon and any other value to the add title and
                    // addcommon icon, and the click listener later picks add or remove by that
                    // icon.
                    if (jo.has("added")) {
                        if (TextUtils.equals(jo.get("added").getAsString(), "1")) {
                            aboutActionBean.setTitle(AppContext.getApplication().getString(R.string.midevik_remove_uasual));
                            aboutActionBean.setIconResid(R.mipmap.all_btn_removecommon);
                        } else {
                            aboutActionBean.setTitle(AppContext.getApplication().getString(R.string.midevik_add_uasual));
                            aboutActionBean.setIconResid(R.mipmap.all_btn_addcommon);
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else if (aboutActionBean.getId() == R.id.midevik_user_action_addshortcut) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.midevik_setting_action_setting) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.midevik_setting_action_opinion) {
                    return false;
                } else if (aboutActionBean.getId() == R.id.midevik_user_action_share) {
                    // Share is shown only when an IM channel type exists and its provider reports
                    // state "1".
                    if (ImChannel.getInstance().hasType()) {
                        // Blocks until the login state query has answered.
                        boolean[] retValue = {false};
                        // A count of one lets whichever callback runs first release the waiting
                        // thread; the one-element array lets the anonymous callback write the
                        // result back.
                        CountDownLatch countDownLatch = new CountDownLatch(1);
                        // Example: the request map is {method=getLoginState}, sent through the
                        // bridge to the channel type's "provider" as a "serverOperation" action.
                        Map<String, String> param = new HashMap<>(1);
                        param.put("method", "getLoginState");
                        FrmApplication application = AppContext.getApplication();
                        BridgeDispatcher.getInstance().invokeAction(application, ImChannel.getInstance().getType(), "provider", "serverOperation", param, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                if (response != null) {
                                    // A null response, a missing state or any state other than "1"
                                    // leaves the result false.
                                    retValue[0] = response.has("state") && TextUtils.equals(response.get("state").getAsString(), "1");
                                }
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFailure(int errorCode, String message, JsonObject failureResponse) {
                                // The latch is released before the result is written here, but the
                                // value starts as false, so a failure-only path returns false.
                                countDownLatch.countDown();
                                retValue[0] = false;
                            }
                        });
                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return retValue[0];
                    } else {
                        return false;
                    }
                } else if (aboutActionBean.getId() == R.id.midevik_setting_action_float) {
                    // The float action is always shown, marked selected when this applet's cache,
                    // looked up by appid and debug flag, has float enabled.
                    AppletDataCache cache = AppletDataCache.getCache(epth5Bean.getAppid(), epth5Bean.isDebug());
                    aboutActionBean.setSelected(cache.isFloatEnabled());
                    return true;
                } else {
                    return true;
                }
            }
        });
        EpthActionManager.setActionListener(new EpthActionManager.ActionListener() {

            @Override
            public void onActionClick(AppletsFragment appletsFragment, Epth5Bean epth5Bean, AboutActionBean actionBean) {
                // Dispatches on the clicked action's id; an id matching no branch does nothing.
                if (actionBean.getId() == R.id.midevik_user_action_share) {
                    EpthActionManager.sendLinkMessage(appletsFragment, epth5Bean);
                } else if (actionBean.getId() == R.id.midevik_user_action_addusual) {
                    // A null detail skips both requests, and an icon id matching neither add nor
                    // remove sends none.
                    IEpth5DetailBean detailBean = epth5Bean.epth5Detail;
                    if (detailBean != null) {
                        if (actionBean.getIconResid() == R.mipmap.all_btn_addcommon) {
                            Observable loader = SystemApiCall.addApplication(detailBean.getAppguid());
                            // A null Observable from the API call means no request is made and no
                            // toast appears.
                            if (loader != null) {
                                loader.compose(RxSchedulers.main()).subscribe(new ResponseObserver<JsonObject>() {
                                    @Override
                                    public void handleFailure(int errorCode, String message, JsonObject failureResponse) {
                                        ToastUtils.showLongToast(message);
                                    }

                                    @Override
                                    public void handleSuccess(JsonObject successResponse) {
                                        ToastUtils.showLongToast(AppContext.getApplication().getString(R.string.midevik_add_uasual_success));
                                    }
                                });
                            }
                        }
                        if (actionBean.getIconResid() == R.mipmap.all_btn_removecommon) {
                            Observable loader = SystemApiCall.delApplication(detailBean.getAppguid());
                            if (loader != null) {
                                loader.compose(RxSchedulers.main()).subscribe(new ResponseObserver<JsonObject>() {
                                    @Override
                                    public void handleFailure(int errorCode, String message, JsonObject failureResponse) {
                                        ToastUtils.showLongToast(message);
                                    }

                                    @Override
                                    public void handleSuccess(JsonObject successResponse) {
                                        ToastUtils.showLongToast(AppContext.getApplication().getString(R.string.midevik_remove_uasual_success));
                                    }
                                });
                            }
                        }
                    }
                } else if (actionBean.getId() == R.id.midevik_user_action_intro) {
                    Context context = appletsFragment.getContext();
                    if (context != null && epth5Bean.epth5Detail != null) {
                        // Opens the app-center detail route with this applet's guid as the query,
                        // e.g. guid g1 gives tabGuid=g1.
                        AppletLauncher.openH5Url(context, context.getString(R.string.app_center), true, "#/appcenter/detail", "tabGuid=" + epth5Bean.epth5Detail.getAppguid());
                    }
                } else if (actionBean.getId() == R.id.midevik_user_action_addwork) {
                    ToastUtils.showLongToast(actionBean.getShowTitle());
                } else if (actionBean.getId() == R.id.midevik_user_action_addshortcut) {
                    // A shortcut is created only when the detail is the concrete Epth5DetailBean;
                    // other IEpth5DetailBean types are ignored.
                    if (epth5Bean.epth5Detail instanceof Epth5DetailBean) {
                        Epth5DetailBean epth5DetailBean = (Epth5DetailBean) epth5Bean.epth5Detail;
                        EpthActionManager.createShortcut(appletsFragment, epth5DetailBean);
                    }
                } else if (actionBean.getId() == R.id.midevik_setting_action_float) {
                    AppletDataCache cache = AppletDataCache.getCache(epth5Bean.getAppid(), epth5Bean.isDebug());
                    // Toggles float mode: when enabled, the float is removed and the flag cleared;
                    // otherwise, on Android 6.0 and later without overlay permission, the user is
                    // sent to this package's overlay settings; otherwise addFloat is tried, and a
                    // dialog is shown if it returns false.
                    if (cache.isFloatEnabled()) {
                        FloatWindowManager.removeFloat(new FloatBean(epth5Bean));
                        cache.setFloatEnabled(false);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(appletsFragment.getContext())) {
                        ToastUtils.showLongToast(AppContext.getApplication().getString(R.string.midevik_please_grant_float_window));
                        // Request code 0 is used, and the cache flag stays unchanged, so the next
                        // click checks the permission again.
                        appletsFragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContext.getApplication().getPackageName())), 0);
                    } else if (FloatWindowManager.addFloat(new FloatBean(epth5Bean))) {
                        // An already visible float window is refreshed, otherwise shown; then the
                        // fragment's task moves to the back and the current task is brought
                        // forward.
                        if (FloatWindowManager.isFloatWindowShowing()) {
                            FloatWindowManager.refreshFloatWindow();
                        } else {
                            FloatWindowManager.showFloatWindowIfNeeded();
                        }
                        Activity activity = appletsFragment.getActivity();
                        if (activity != null) {
                            activity.moveTaskToBack(true);
                        }
                        AppletActivityManager.bringCurrentTaskToFront();
                        // The flag is stored only after addFloat succeeded, so a failed add leaves
                        // it false.
                        cache.setFloatEnabled(true);
                    } else {
                        DialogHelper.showMessageDialog(appletsFragment.getActivity(), AppContext.getApplication().getString(R.string.midevik_please_clear_float_count), "", null);
                    }
                } else if (actionBean.getId() == R.id.midevik_setting_action_setting) {
                    ToastUtils.showLongToast(actionBean.getShowTitle());
                } else if (actionBean.getId() == R.id.midevik_setting_action_opinion || actionBean.getId() == R.id.midevik_setting_action_problem) {
                    Context context = appletsFragment.getContext();
                    if (context != null && epth5Bean.epth5Detail != null) {
                        // Example: guid g1 and name Mail give
                        // applicationguid=g1&applicationname=Mail as the page query.
                        String url = String.format("applicationguid=%s&applicationname=%s", epth5Bean.epth5Detail.getAppguid(), epth5Bean.epth5Detail.getName());
                        AppletLauncher.openH5Url(context, context.getString(R.string.mini_feedback), true, "", url);
                    }
                } else if (actionBean.getId() == R.id.midevik_setting_action_reenter) {
                    // Posts event 9002 carrying the applet's appid in an ArrayMap, for subscribers
                    // outside this class to handle.
                    EventMessage eventMessage = new EventMessage(9002);
                    ArrayMap<String, Object> map = new ArrayMap<>();
                    map.put("appid", epth5Bean.getAppid());
                    eventMessage.data = map;
                    EventBus.getDefault().post(eventMessage);
                } else if (actionBean.getId() == R.id.midevik_setting_action_check_update) {
                    // When selected, the presenter's page loader closes the applet page, provided
                    // both exist; otherwise a dialog says the current version is already the
                    // latest.
                    if (actionBean.isSelected()) {
                        Epth5BasePage presenter = appletsFragment.getPresenter2();
                        if (presenter != null) {
                            AppletUpdater loader = presenter.getPageLoader();
                            if (loader != null) {
                                loader.closeAppletPage();
                            }
                        }
                    } else {
                        DialogHelper.showTitledDialog(appletsFragment.getActivity(), "提示", "当前已经是最新版本");
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread for every posted EventMessage, but acts only on codes 257, 8199 and
     * 258.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        int code = msg.code;
        if (257 == code || 8199 == code || 258 == code) {
            // Other tasks are finished and the current task brought forward only when the token
            // time is positive; the float window is dismissed for these codes regardless.
            if (AppSession.getInstance().getTokenTime() > 0) {
                AppletActivityManager.finishOtherTasks();
                AppletActivityManager.bringCurrentTaskToFront();
            }
            FloatWindowManager.dismissFloatWindow();
        }
    }


}
