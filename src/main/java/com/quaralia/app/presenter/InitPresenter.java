/*
 * Runs the launch screen: it checks the device and the signing certificate, restores or backs up
 * files, loads launch configuration, picks a splash image, and then routes to the main flow or to
 * login. Routing waits on two size-1 ReplaySubjects joined by combineLatest in start.
 * requestAppConfigSubject carries the route chosen in goNextActivity, and countdownSubject signals
 * that the splash countdown has ended or been skipped. The first time both have a value,
 * checkToken or goLogin runs once. getLanuchPicFile sets during and isFull, and start reads
 * during, so getLanuchPicFile must run before start for any countdown to happen.
 */
package com.quaralia.app.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.contract.LaunchModel;
import app.contract.LoginFlow;
import app.contact.LaunchService;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.cert.jsbridge.ZipFileUtil;
import app.helper.DeviceReporter;
import app.core.util.AppSession;
import app.core.util.LogUtils;
import app.core.util.AppUtils;
import mobile.framework.core.util.device.ScreenUtil;
import frame.security.device.DeviceSafetyChecker;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class InitPresenter implements IInit.IPresenter {

    /**
     * Splash display time in milliseconds, parsed from the launch bean's during value in seconds;
     * for example, "3.5" becomes 3500. Zero means no countdown.
     */
    public long during = 0;
    /**
     * True when the chosen launch entry has isfull equal to 1.
     */
    public boolean isFull = true;
    public LoginFlow initView;
    public final LaunchModel initModel;
    public PageControl pageControl;

    public static final int GO_MAIN_ACTIVITY = 0;
    public static final int GO_LOGIN_ACTIVITY = 1;

    /**
     * A size-1 replay keeps only the latest value, so the combineLatest subscription still sees a
     * route or countdown signal emitted before it subscribed.
     */
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);
    /**
     * Holding these disposables lets a direct jump to register or login cancel routing, and lets a
     * skip stop the ticking countdown.
     */
    public io.reactivex.disposables.Disposable requestAppConfigDisposable;
    public io.reactivex.disposables.Disposable countdownDisposable;

    /**
     * Holds the message shown when the signature check fails.
     */
    public String errerToast;

    public InitPresenter(LoginFlow initView, PageControl control) {
        this.initView = initView;
        this.pageControl = control;
        this.initModel = new LaunchService();
    }

    /**
     * Disposing this stops the pending route, so a later emission cannot open the main or login
     * page.
     */
    private void destroyAppConfigDisposable() {
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    private void destroyCountdownSubject() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void appHotStart() {
        // No callback is passed, so the result of this reload is not observed here.
        initModel.loadLaunchConfig(null);
    }


    public void dealJumpCountdown() {
        if (initView != null) {
            // Converts to whole seconds, truncating; for example, 3500 ms gives 3.
            final long time = during / 1000;
            initView.showJumpCountdown((int) time);

            // intervalRange(0, time + 1) emits 0 through time, one second apart, starting
            // immediately. The view shows time, time-1, down to 0, and completion comes about time
            // seconds later. With time 0 it emits once and completes at once.
            countdownDisposable = Observable.intervalRange(0, time + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(elapsed -> {
                        if (initView != null) {
                            initView.showJumpCountdown((int) (time - elapsed));
                        }
                    })
                    .doOnComplete(() -> {
                        // Completion is what releases the countdown half of the routing gate.
                        countdownSubject.onNext(Boolean.TRUE);
                    })
                    .subscribe();
        }
    }

    @Override
    public long getDuring() {
        return during;
    }

    public String getImgurl(DefaultLanuchBean lanuchBean) {
        if(pageControl != null) {
            Context context = pageControl.getContext();
            // Only the size bits of screenLayout are compared, so large and xlarge screens use the
            // pad images.
            int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // Portrait or square screens use the vertical pad image and landscape screens the
                // horizontal one. Phones, and a missing pageControl, fall through to the phone
                // image.
                if (ScreenUtil.getScreenWidth(context) <= ScreenUtil.getScreenHeight(context)) {
                    return lanuchBean.pad_vertical;
                } else if (ScreenUtil.getScreenWidth(context) >= ScreenUtil.getScreenHeight(context)) {
                    return lanuchBean.pad_horizontal;
                }
            }
        }
        return lanuchBean.phone;
    }

    public LoginFlow getInitView() {
        return initView;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    /**
     * Looks in the festival folder first, so a festival image overrides a default one with the
     * same name. Returns null when neither file exists.
     */
    public File getLanuchPicByName(String picName) {
        String defaultPicPath = initModel.getLaunchVersion() + File.separator + picName;
        String festivalPicPath = initModel.getFestivalUrl() + File.separator + picName;

        File festivalPicFile = new File(festivalPicPath);
        if (festivalPicFile.exists()) {
            return festivalPicFile;
        }
        File defaultPicFile = new File(defaultPicPath);
        if (defaultPicFile.exists()) {
            return defaultPicFile;
        }
        return null;
    }

    /**
     * 获取当前应显示的启动页图片，并记录跳转地址和图片地址
     */
    @Override
    public File getLanuchPicFile() {
        // Festivals are checked first. The first one whose start and end strictly bracket the
        // current time and whose image URL carries a file name wins.
        DefaultLanuchBean lanuchBean = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivallist = initModel.getFestivals();
        long currentDate = System.currentTimeMillis();

        if (festivallist != null && festivallist.size() > 0) {
            for (FestivalLanuchBean festivalLanuchBean : festivallist) {
                if (currentDate > festivalLanuchBean.startdate && currentDate < festivalLanuchBean.enddate) {
                    // isFull is set from any festival in its date window, even when its URL is
                    // then rejected, so a later default entry overwrites it.
                    isFull = festivalLanuchBean.isfull == 1;
                    String imgurl = getImgurl(festivalLanuchBean);
                    if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                        try {
                            // If parsing fails, during keeps its previous value.
                            during = (long) (Double.parseDouble(festivalLanuchBean.during) * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The file name is everything after "filename="; for example,
                        // "x?filename=a.png" gives "a.png". The returned file may be null if it is
                        // not on disk, while the jump and image URLs are still recorded.
                        File launchPicFile = getLanuchPicByName(imgurl.substring(imgurl.indexOf("filename=") + 9));

                        ConfigManager.setConfigValue("app-init-jump-url", festivalLanuchBean.url);
                        ConfigManager.setConfigValue("app-advertise-url", imgurl);

                        return launchPicFile;
                    }
                }
            }
        }

        if (lanuchBean != null) {
            // For the default entry, isFull and during are set before the URL is checked, so they
            // apply even when no image is found.
            isFull = lanuchBean.isfull == 1;
            try {
                during = (long) (Double.parseDouble(lanuchBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String imgurl = getImgurl(lanuchBean);
            if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                File launchPicFile = getLanuchPicByName(imgurl.substring(imgurl.indexOf("filename=") + 9));

                ConfigManager.setConfigValue("app-init-jump-url", lanuchBean.url);
                ConfigManager.setConfigValue("app-advertise-url", imgurl);

                return launchPicFile;
            }
        }

        // With no usable entry, both stored URLs are cleared so an earlier jump target is not
        // reused.
        ConfigManager.setConfigValue("app-init-jump-url", "");
        ConfigManager.setConfigValue("app-advertise-url", "");

        return null;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public void goNextActivity() {
        // When launch is enabled, the route is the main flow unless clearing the launch data
        // fails; when it is not, the route is login.
        if (initModel.isLaunchEnabled()) {
            AppSession.getInstance().getUserInfo().optString("loginid");
            // With no stored tabList, the route waits for clearLaunch to answer. With one,
            // clearLaunch runs without a callback and the main route is sent at once.
            if (TextUtils.isEmpty(ConfigManager.getConfigValue("tabList"))) {
                initModel.clearLaunch(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void response_data) {

                        requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                        LogUtils.debugMessage("GO_NEXT_ACTIVITY -> line 609 send to GO_MAIN_ACTIVITY");
                    }

                    @Override
                    public void onFailure(int error_code, String msg, JsonObject response_data) {
                        // Codes 417 and 401 are treated as an expired login: the session is marked
                        // logged out, and a non-cancelable dialog sends the user to re-login.
                        // Other failures open the login page and cancel routing.
                        if (initView != null && error_code != 417 && error_code != 401) {
                            initView.showLoginPage();
                            destroyAppConfigDisposable();
                        } else {
                            if (pageControl != null) {
                                AppSession.getInstance().setLogin(false);
                                DialogHelper.showMessageDialog(pageControl.getContext(), pageControl.getContext().getString(com.quaralia.baidumap.R.string.prompt), pageControl.getContext().getString(R.string.login_expire), false, (dialog, which) -> AppContext.appHandle().reLogin(pageControl.getContext()));
                            }
                        }
                    }
                });
            } else {
                initModel.clearLaunch(null);
                requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                LogUtils.debugMessage("GO_NEXT_ACTIVITY -> line 628 send to GO_MAIN_ACTIVITY");

            }

        } else {
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);
            LogUtils.debugMessage("GO_NEXT_ACTIVITY -> line 632 send to GO_MAIN_ACTIVITY");
        }
    }

    @Override
    public void jumpAdvertiseDeal() {
        // Stops the countdown without signalling its end, so routing holds until
        // recoverJumpAdvertiseDeal or clickOnJump emits.
        destroyCountdownSubject();
    }

    @Override
    public void start() {

        Context context = AppContext.appHandle();
        // The environment check runs only when the app_env_check resource is "1". A rooted device,
        // an emulator or development mode shows a warning and returns before any routing is set
        // up.
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {

            if (DeviceSafetyChecker.isRooted(context, null) || DeviceSafetyChecker.isEmulator()
                    || DeviceSafetyChecker.isDevelopmentMode()) {
                if (initView != null) {
                    initView.showMessage(context.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }
        // A signature mismatch only shows a message, and startup continues.
        chechApkHash();
        try {
            SharedPreferences sharedPreferences = pageControl.getContext().getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
            // The flag defaults to true, so the first run after install restores backed-up files
            // and then stores false.
            Boolean isFirstStart = sharedPreferences.getBoolean("FIRSTStart", true);
            if (isFirstStart) {
                sharedPreferences.edit().putBoolean("FIRSTStart", false).commit();
                LogUtils.errorTagged("dev_user", "onCreate:第一次安装App ");
                ZipFileUtil.restoreFilesFromBackup(pageControl.getActivity());
            } else {
                LogUtils.errorTagged("dev_user", "onCreate:第n次打开App ");
            }
            // When the stored version differs from the installed one, files are backed up and the
            // new version is recorded. Any exception in this block is printed, and startup
            // continues.
            if (!ConfigManager.getConfigValue("ejs_lastappversion").equals(AppUtils.getVersionName(pageControl.getContext()))) {
                ZipFileUtil.backupFilesToExternal(AppContext.appHandle().getAppContext());
                ConfigManager.setConfigValue("ejs_lastappversion", AppUtils.getVersionName(pageControl.getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // take(1) makes routing happen once, the first time both subjects have a value. The result
        // is the config route; the countdown value only gates timing.
        requestAppConfigDisposable = Observable.combineLatest(requestAppConfigSubject, countdownSubject, InitPresenter::combineResult)
                .take(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result == GO_MAIN_ACTIVITY) {
                        if (initView != null) {
                            initView.checkToken();
                        }
                        LogUtils.debugMessage("GO_NEXT_ACTIVITY -> receive to GO_MAIN_ACTIVITY");

                    } else if (result == GO_LOGIN_ACTIVITY) {
                        if (initView != null) {
                            initView.goLogin();
                        }
                        LogUtils.debugMessage("GO_NEXT_ACTIVITY -> receive to GO_LOGIN_ACTIVITY");
                    }
                });

        // The route request and the countdown run side by side. When during is 0, the countdown
        // side is released immediately.
        requestAppConfig();
        if (during > 0) {
            dealJumpCountdown();
        } else {
            countdownSubject.onNext(Boolean.TRUE);
        }


        // Device reporting runs on every start that passes the environment check.
        DeviceReporter.reportDevice("2");
    }

    private void chechApkHash() {
        Application application = AppContext.appHandle();
        // Checking is on only when app_checkhash_enable is "1". The check passes if the stored
        // app-apk-hash value contains the computed string, so that value can hold several
        // fingerprints.
        if ("1".equals(application.getString(R.string.app_checkhash_enable))) {
            String staticapkhash = ConfigManager.getConfigValue("app-apk-hash");
            if (!staticapkhash.contains(getApkHash(application))) {
                errerToast = application.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    initView.showMessage(errerToast);
                }
            }
        }
    }

    private String getApkHash(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            //获取签名信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is digested.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            //SHA1算法
            MessageDigest md = MessageDigest.getInstance("SHA1");
            //获取apk签名
            byte[] publicKey = md.digest(cert);
            //字节转换String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Each byte is masked to 0-255 and written as two upper-case hex digits followed
                // by a colon; for example, bytes 0x0A and 0xFF give "0A:FF:".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon, so "0A:FF:" becomes "0A:FF".
            return result.substring(0, result.length() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as an unknown package or algorithm, yields an empty string.
        return "";
    }


    public void requestAppConfig() {
        // Without cached start parameters, the route waits for the default launch request. With
        // them, both launch configs are refreshed without callbacks and routing goes ahead at
        // once.
        if (TextUtils.isEmpty(ConfigManager.getConfigValue("params_startappparams"))) {
            initModel.loadDefaultLaunch(new ResponseCallback() {
                @Override
                public void onResponse(Object response_data) {

                    initModel.loadFestival(null);
                    goNextActivity();
                }

                @Override
                public void onFailure(int error_code, String msg, JsonObject response_data) {
                    LogUtils.infoMessage(msg);
                    // The cache is checked again after the failure. If it is still empty, the
                    // register page is shown and routing is cancelled, but only while a view is
                    // attached; otherwise routing proceeds with the cached data.
                    if (TextUtils.isEmpty(ConfigManager.getConfigValue("params_startappparams"))) {
                        if (initView != null) {
                            initView.showRegister();
                            destroyAppConfigDisposable();
                        }
                    } else {
                        goNextActivity();
                    }
                }
            });
        } else {

            initModel.loadFestival(null);
            initModel.loadDefaultLaunch(null);
            goNextActivity();
        }
    }

    @Override
    public void clickOnJump() {
        // Signalling before disposing releases the routing gate immediately on a skip.
        countdownSubject.onNext(Boolean.TRUE);
        destroyCountdownSubject();
    }
    @Override
    public void recoverJumpAdvertiseDeal() {
        // Emits only when no countdown disposable is held, that is, when the countdown was never
        // started or was stopped by jumpAdvertiseDeal or clickOnJump.
        if (countdownDisposable == null) {
            countdownSubject.onNext(Boolean.TRUE);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view and the control makes the null checks in pending callbacks skip all UI
        // work after destroy.
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }

        destroyAppConfigDisposable();
        destroyCountdownSubject();
    }

    /**
     * 配置请求与倒计时都完成后，以配置请求的结果决定跳转页面
     */
    public static Integer combineResult(Integer configResult, Boolean isCountdownFinish) throws Exception {
        return configResult;
    }

}
