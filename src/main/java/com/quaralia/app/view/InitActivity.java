/*
 * Drives the launch screen. onCreate picks one of three paths. A repeated launch only forwards its
 * intent and closes. A logged-in user arriving through a URI is routed straight on. Otherwise the
 * screen builds the presenter, draws the launch picture or the advertisement, and starts the
 * presenter once the phone-state and storage permissions are settled. The presenter then calls
 * back through the LoginFlow methods to update the skip countdown or to open the next screen, and
 * the navigation callbacks finish this one. Extras from a calling app are either copied onto the
 * MainActivity intent or posted on the default EventBus, and the caller's package and app name are
 * kept in ConfigManager.
 */
package com.quaralia.app.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.OnClick;

import com.quaralia.app.impl.IInit;
import com.quaralia.app.presenter.InitPresenter;
import com.quaralia.app.project.widget.guide.GuideActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import app.contract.LoginFlow;
import app.ui.binding.InitActivityBinding;
import app.cert.jsbridge.AppHelper;
import app.cert.jsbridge.ValueHolder;
import mobile.frame.app.widget.share.FileManager;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.framework.core.util.device.IntentUtil;
import mobile.framework.core.util.device.ScreenUtil;
import lib.frame.ui.lock.finger.helper.FingerprintHelper;
import app.lock.pattern.GestureEncoder;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.core.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends FrmBaseActivity implements LoginFlow, View.OnClickListener {
    public InitActivityBinding binding;// 启动页面
    public IInit.IPresenter presenter;// P
    public int statusBarHeight;//状态栏高度
    public int actionBarHeight;//标题栏高度
    public int navigationBarHeight;//导航栏高度
    public int screenHeight;//屏幕高度
    /**
     * Sum of the status, navigation and action bar heights, used as the full-screen image height
     * only when screenHeight comes back as 0 on API levels above 28.
     */
    public int fullHeight;//总高度
    public Context context;
    public String scheme = "Scheme";


    /**
     * 更新跳过按钮带有计时
     *
     * @param count 跳过按钮应该显示的秒数
     */
    public void showJumpCount(int count) {
        // The init_jump resource must hold one integer format specifier, which receives count; a
        // resource without one shows no number, and a mismatched specifier throws at format time.
        binding.btJump.setText(String.format(getString(R.string.init_jump), count));
    }

    /**
     * 跳转主状态页面
     */
    @Override
    public void showLoginPage() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        // finish() removes the launch screen from the back stack, so Back on the next page does
        // not return here; the other navigation callbacks do the same.
        finish();
    }

    /**
     * 跳转初始化状态页面
     */
    @Override
    public void showRegister() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }

    /**
     * 根据指纹、手势设置进入主页面
     */
    @Override
    public void checkToken() {
        // Fingerprint lock is checked before gesture lock, and MainActivity opens directly only
        // when neither is enabled. A lock screen is given its destination class: SendToActivity
        // when FileManager holds shared content, else MainActivity.
        if (FingerprintHelper.isFingerLoginEnabled()) {
            if (FileManager.getInstance().hasSendContent()) {
                FingerLoginActivity.go(this, SendToActivity.class);
            } else {
                FingerLoginActivity.go(this, MainActivity.class);
            }
        } else {
            if (GestureEncoder.isGestureLoginEnabled()) {
                if (FileManager.getInstance().hasSendContent()) {
                    GestureLoginActivity.go(this, SendToActivity.class);
                } else {
                    GestureLoginActivity.go(this, MainActivity.class);
                }
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("fromlogin", 0);
                // When a calling app passes a mobile extra, the pageno, params, packagename and
                // app_name extras must come with it, because get() on a missing key returns null
                // and toString() would throw.
                if (getIntent().hasExtra("mobile")) {
                    intent.putExtra("mobile", getIntent().getExtras().get("mobile").toString());
                    intent.putExtra("pageno", getIntent().getExtras().get("pageno").toString());
                    intent.putExtra("params", getIntent().getExtras().get("params").toString());
                    // The caller's package and app name are stored under ConfigManager keys, not
                    // added as extras on the MainActivity intent.
                    ConfigManager.setConfigValue("backpackagename", getIntent().getExtras().get("packagename").toString());
                    ConfigManager.setConfigValue("formAppName", getIntent().getExtras().get("app_name").toString());
                }
                startActivity(intent);
            }
        }
        // Runs on every branch, so the launch screen closes whether a lock screen or MainActivity
        // was opened.
        finish();
    }

    /**
     * 跳转登录页面
     */
    @Override
    public void goLogin() {
        // The login route is opened with needCheckUpdate set to true.
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    /**
     * 初始化
     */
    public void initView() {
        // Turns off immersive mode, swipe-back and the nav bar, and clears FLAG_FULLSCREEN so the
        // system status bar shows above the launch image.
        pageControl.setImmersive(false);
        pageControl.setSwipeBackEnabled(false);
        pageControl.setNavbarEnabled(false);
        pageControl.getNavBar().hide();//隐藏title
        pageControl.getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	// 清除全屏标志

        statusBarHeight = ScreenUtil.getStatusBarHeight(pageControl.getContext());
        actionBarHeight = ScreenUtil.getActionBarHeight(pageControl.getHostActivity());
        navigationBarHeight = ScreenUtil.getNavigationBarHeight(pageControl.getContext());
        screenHeight = ScreenUtil.getScreenHeight(getWindowManager());
        fullHeight = statusBarHeight + navigationBarHeight + actionBarHeight;

        // Full-screen image height: the screen height when ScreenUtil reports one; otherwise the
        // three bar heights summed on API above 28, else the status bar alone. For example,
        // screenHeight 0 on API 29 with bars of 24, 48 and 56 px gives 128.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) binding.ivInitFullBg.getLayoutParams();
        //延伸覆盖区域
        if (screenHeight != 0) {
            llp.height = screenHeight;
        } else {
            if (Build.VERSION.SDK_INT > 28) {
                llp.height = fullHeight;
            } else {
                llp.height = statusBarHeight;
            }
        }
        //图片加载
        File lanuchFile = presenter.getLanuchPicFile();
        // A cached launch picture from the presenter takes priority, and the configured
        // advertisement loads only when there is none. In both cases isFull picks ivInitFullBg
        // over ivInitBg, and only the chosen view is made visible.
        boolean isFull = presenter.getIsFull();
        //启动图片
        if (lanuchFile != null) {
            if (isFull) {
                binding.ivInitFullBg.setVisibility(View.VISIBLE);
                loadLaunchImage(lanuchFile, binding.ivInitFullBg);
            } else {
                binding.ivInitBg.setVisibility(View.VISIBLE);
                loadLaunchImage(lanuchFile, binding.ivInitBg);
            }
        } else {
            //广告加载
            ImageView advertiseView = binding.ivInitBg;
            if (isFull) {
                binding.ivInitFullBg.setVisibility(View.VISIBLE);
                advertiseView = binding.ivInitFullBg;
            } else {
                binding.ivInitBg.setVisibility(View.VISIBLE);
            }
            loadAdvertise(advertiseView);
        }
        // isOpenAppFirst is written as "1" on every pass here, whether or not permissions are
        // granted later.
        ConfigManager.setConfigValue("isOpenAppFirst", "1");
    }

    /**
     * 显示跳过按钮并更新计时
     *
     * @param count 跳过按钮应该显示的秒数
     */
    @Override
    public void showJumpCountdown(int count) {
        // The button is made visible before the count is written, so the first countdown tick also
        // reveals it.
        binding.btJump.setVisibility(View.VISIBLE);
        showJumpCount(count);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @OnClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_jump) {
            // Visibility works as a one-shot guard. The first tap hides the button and tells the
            // presenter, and later taps on the invisible button do nothing.
            if (binding.btJump.getVisibility() == View.VISIBLE) {
                binding.btJump.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        } else if (view.getId() == R.id.view) {
            // Tapping the ad area opens app-init-jump-url through a browser chooser. Nothing
            // happens when the URL is empty or no activity resolves it.
            String url = ConfigManager.getConfigValue("app-init-jump-url");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                if (intent.resolveActivity(AppContext.getInstance().getPackageManager()) != null) {
                    try {
                        intent = Intent.createChooser(intent, AppContext.getInstance().getString(R.string.about_select_browser));
                        // NEW_TASK is required because the chooser is started from the application
                        // context, not from this activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getInstance().startActivity(intent);
                        // The presenter hears about the ad jump only after startActivity succeeds;
                        // if it throws, a toast shows and jumpAdvertiseDeal is skipped.
                        presenter.jumpAdvertiseDeal();
                    } catch (Exception e) {
                        toast(AppContext.getInstance().getString(R.string.about_start_browser_error));
                    }
                }
            }
        }
    }

    /**
     * 界面生成
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Flags a launch that should not rebuild the splash. Either the intent brought an existing
        // task to the front, or a MAIN/LAUNCHER intent arrived while this activity is not the task
        // root.
        boolean isNeedFinish = ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) ||
                (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(getIntent().getAction()));
        // The flag is kept only while AppContext does not ask for a relaunch; shouldRelaunch true
        // forces the full start path.
        if (isNeedFinish && !AppContext.getInstance().shouldRelaunch()) {
            isNeedFinish = true;
        } else {
            isNeedFinish = false;
        }
        // The activity itself, used by the IntentUtil permission calls here and in
        // onRequestPermissionsResult.
        context = this;
        super.onCreate(savedInstanceState);
        //ViewBind
        binding = InitActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        ConfigManager.setConfigValue("isInMq", "0");
        if (TextUtils.equals(ConfigManager.getConfigValue("ejs_isByt"), "1")) {
            AppHelper.initBztParams();
        }
        // A logged-in user arriving through a URI skips the splash entirely. checkToken opens the
        // next page unless this is a repeated launch, then the URI's query is handled. The method
        // returns before a presenter exists.
        if (AppSession.getInstance().isLogin() && getIntent().getData() != null) {
            if (!isNeedFinish) {
                checkToken();
            }
            //处理深度链接
            handleDeepLink();
            finish();
            return;
        }
        // A repeated launch only re-posts its extras on the EventBus and closes, leaving the
        // running task untouched.
        if (isNeedFinish) {
            postIntentEvent();
            finish();
            return;
        }
        //初始化Presenter
        createPresenter();
        //初始化
        initView();
        //权限申请
        ConfigManager.setConfigValue("ejs_isFirstOpenApp", "1");
        // presenter.start() runs here only when both permissions are already held. Otherwise it is
        // deferred to onRequestPermissionsResult or to the permission dialog's buttons.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!IntentUtil.hasPermissions(context, permissions)) {
            IntentUtil.requestPermissions(context, permissions, IntentUtil.PERMISSION_REQUEST_CODE);
        } else {
            presenter.start();
        }
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter stays null when onCreate returned early, so this check is required.
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    /**
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Only delegates to super without setIntent, so getIntent() keeps returning the original
        // launch intent, which postIntentEvent reads in onResume.
        super.onNewIntent(intent);
    }

    /**
     * 用于处理权限申请返回的信息
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IntentUtil.PERMISSION_REQUEST_CODE) {
            try {
                // Grant is rechecked through IntentUtil for all requested permissions rather than
                // read from grantResults.
                boolean granted = IntentUtil.hasPermissions(context, permissions);
                boolean isShowQD = true;
                if (granted) {
                    ConfigManager.setConfigValue("isOpenAppFirst", "1");
                    String now_version = ConfigManager.getConfigValue("ejs_currentVersion");
                    String version = AppUtils.getVersionName(this);
                    // The guide replaces the presenter start when NotFirstUseApp is empty or the
                    // stored ejs_currentVersion differs from the installed version name. For
                    // example, stored "1.0" and installed "1.1" opens GuideActivity and finishes
                    // this screen.
                    if (TextUtils.isEmpty(ConfigManager.getConfigValue("NotFirstUseApp")) || !TextUtils.equals(now_version, version)) {
                        isShowQD = false;
                        GuideActivity.go(getContext());
                        finish();
                    }
                    if (isShowQD) {
                        presenter.start();
                    }
                } else {
                    // On denial, phone state (index 0) is checked before storage (index 1). When
                    // the rationale check returns false for one of them, a dialog offers the
                    // settings page, and return leaves the next step to that dialog. Otherwise the
                    // presenter starts with whatever was granted.
                    if (permissions.length >= 2) {
                        if (!IntentUtil.shouldShowRationale(this, permissions[0])) {
                            showPermissionDialog(R.string.permission_read_phone_state);
                            return;
                        } else if (!IntentUtil.shouldShowRationale(this, permissions[1])) {
                            showPermissionDialog(com.quaralia.baidumap.R.string.permission_storage);
                            return;
                        }
                    }
                    presenter.start();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送启动中事件
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so while logged in the launch intent's extras are posted again
        // each time the screen returns to the front.
        postIntentEvent();
    }

    /**
     * 显示信息
     *
     * @param msg 消息
     */
    @Override
    public void showMessage(String msg) {
        // The dialog's single button finishes the activity, so any message shown this way ends the
        // launch screen.
        DialogHelper.showAlertDialog(this, getString(com.quaralia.baidumap.R.string.warn), msg, false, (dialogInterface, i) -> {
            finish();
        });
    }

    /**
     * Picks the Glide pipeline from the file extension, compared in lower case. ".gif" loads as an
     * animated GifDrawable; any other extension, or a name without a dot, loads as a normal image.
     * For example, "Splash.GIF" yields "gif".
     */
    public void loadLaunchImage(File file, ImageView iv) {
        // 处理gif图片加载
        String filename = file.getName();
        // 获取图片格式
        String extension = null;
        if (!TextUtils.isEmpty(filename) && filename.contains(".")) {
            extension = filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
        }
        boolean isCurrentImageGIF = TextUtils.equals(extension, "gif");
        if (isCurrentImageGIF) {
            RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> requestBuilder = com.bumptech.glide.Glide.with(this).asGif();
            requestBuilder.load(file);
            requestBuilder.addListener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {

                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable drawable, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // The animation plays once. Returning false in both callbacks lets Glide set
                    // the drawable or error state on the target itself.
                    drawable.setLoopCount(1);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(iv);
        } else {
            com.bumptech.glide.Glide.with(this).load(file).into(iv);
        }
    }

    /**
     * 加载广告
     *
     * @param iv
     */
    public void loadAdvertise(ImageView iv) {
        // An empty app-advertise-url leaves the view blank. The GIF test is a case-sensitive
        // suffix check on the whole URL, so "ad.GIF", or a URL with a query after ".gif", loads as
        // a static image. Exceptions from Glide are caught and only printed.
        String imgUrl = ConfigManager.getConfigValue("app-advertise-url");
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.endsWith("gif")) {
                try {
                    RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> requestBuilder = com.bumptech.glide.Glide.with(this).asGif();
                    requestBuilder.load(imgUrl);
                    requestBuilder.addListener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable drawable, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            drawable.setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    });
                    requestBuilder.into(iv);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    com.bumptech.glide.Glide.with(this).load(imgUrl).into(iv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while logged in and only when the intent carries a mobile extra. The params extra
     * is wrapped in a ValueHolder and posted on the default EventBus, and the caller's package and
     * app name go to ConfigManager. As in checkToken, pageno, params, packagename and app_name
     * must accompany mobile.
     */
    public void postIntentEvent() {
        if (AppSession.getInstance().isLogin()) {
            if (getIntent() != null) {
                ValueHolder valueHolder = new ValueHolder();
                if (getIntent().hasExtra("mobile")) {
                    getIntent().getExtras().get("mobile").toString();
                    getIntent().getExtras().get("pageno").toString();
                    valueHolder.value = getIntent().getExtras().get("params").toString();
                    ConfigManager.setConfigValue("backpackagename", getIntent().getExtras().get("packagename").toString());
                    ConfigManager.setConfigValue("formAppName", getIntent().getExtras().get("app_name").toString());
                    EventBus.getDefault().post(valueHolder);
                }
            }
        }
    }

    /**
     * Does nothing unless the user is logged in and the intent has a URI. The query parameters
     * mobile, pageno, params, packagename and sourceTitle, the last passed as appname, go to
     * handleQrCodeLink, each null when absent.
     */
    public void handleDeepLink() {
        if (AppSession.getInstance().isLogin()) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String info = uri.toString();
                info += "\nurl: " + uri;
                info += "\nscheme: " + uri.getScheme();
                info += "\nhost: " + uri.getHost();
                info += "\nhost: " + uri.getPort();
                info += "\npath: " + uri.getPath();
                uri.getPathSegments();
                info += "\nquery: " + uri.getQuery();

                String mobile = uri.getQueryParameter("mobile");
                String pageno = uri.getQueryParameter("pageno");
                String params = uri.getQueryParameter("params");
                String packagename = uri.getQueryParameter("packagename");
                String appname = uri.getQueryParameter("sourceTitle");

                handleQrCodeLink(pageno, mobile, params, packagename, appname);//扫码登录
            }
        }
    }

    /**
     * Only pageno "2" does anything; "100" and every other value, including null, have no effect.
     * For "2", a non-empty packagename is saved first. Then mobile must be non-null and params
     * must parse to a JSON object with a non-empty qrcodeid, otherwise a toast names what is
     * missing and the method stops.
     */
    public void handleQrCodeLink(String pageno, String mobile, String params, String packagename, String appname) {
        if ("100".equals(pageno)) {
            // 不处理
        } else if ("2".equals(pageno)) {

            if (packagename != null && !packagename.equals("")) {
                ConfigManager.setConfigValue("backpackagename", packagename);
            }

            if (mobile == null) {
                ToastUtils.showToast(this, "mobile is null");
                return;
            }

            JSONObject jsonObject = null;

            try {
                // Malformed params JSON is caught and leaves jsonObject null, which the qrcodeId
                // check below turns into the "qrcodeId is null" toast.
                jsonObject = params != null ? new JSONObject(params) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String qrcodeId = jsonObject != null ? jsonObject.optString("qrcodeid") : null;
            if (qrcodeId == null || "".equals(qrcodeId)) {
                ToastUtils.showToast(this, "qrcodeId is null");
                return;
            }

            String webUrl = ConfigManager.getConfigValue("urlscheme_transition_url");
            // For example, params {"qrcodeid":"abc"} gives the configured transition URL followed
            // by ?qrcodeId=abc; the id is appended as is.
            String url = webUrl + "?qrcodeId=" + qrcodeId;
            EJSWebLoader.go(getActivity(), url);
        }
    }

    /**
     * 提示权限，可跳转到app权限设置界面
     *
     * @param strResID
     */
    public void showPermissionDialog(@StringRes final int strResID) {
        // Confirm opens the system settings page for the app and finishes this screen. Cancel
        // starts the presenter, so the launch continues without the permission.
        DialogHelper.showConfirmDialog(this, getString(strResID), (dialog, which) -> {
            IntentUtil.openAppSettings(this);
            finish();
        }, (dialog, which) -> {
            presenter.start();
        });
    }

    /**
     * 创建Presenter
     */
    public void createPresenter() {
        // Must run before initView, which asks the presenter for the launch file and the
        // full-screen flag.
        presenter = new InitPresenter(this, pageControl);
    }

}
