/*
 * Runs the guide screen's startup work and decides where the app goes next. initInfo, on an io
 * thread, runs the device and APK hash checks, the first-run restore and version backup, then
 * requests the launch config. Its success marks initDataSubject, and the config response marks
 * requestConfigSubject. goLogin waits up to interval seconds for both, then routes through
 * onCancel when a session is logged in or goLogin otherwise; a timeout routes to the init status
 * page.
 */
package com.quaralia.app.project.widget.guide;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;

import app.contract.LaunchModel;
import app.contact.LaunchService;
import app.cert.jsbridge.ZipFileUtil;
import app.dialog.slider.LoginListener;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.LogUtils;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import frame.security.device.DeviceSafetyChecker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.TimeUnit;

public class GuidePresenter implements IGuide.IPresenter {

    public final LoginListener view;
    public final PageControl control;
    /**
     * Seconds goLogin waits for both subjects; read when goLogin subscribes, so a change affects
     * only later calls.
     */
    public long interval = 6;
    /**
     * BehaviorSubjects replay their latest value, so goLogin still sees results that arrived
     * before the tap.
     */
    public final BehaviorSubject<Boolean> initDataSubject;
    public final BehaviorSubject<Boolean> requestConfigSubject;
    public final LaunchModel initModel;

    //持有一个CompositeDisposable引用
    public final CompositeDisposable mCompositeDisposable;


    public GuidePresenter(LoginListener view, PageControl control) {
        this.initDataSubject = BehaviorSubject.create();
        this.requestConfigSubject = BehaviorSubject.create();
        this.view = view;
        this.control = control;
        this.mCompositeDisposable = new CompositeDisposable();
        this.initModel = new LaunchService();

    }


    @Override
    public void start() {
        // Without the isInitData extra neither subject is ever fed, so a later goLogin ends in its
        // timeout branch.
        Boolean isFirst = control.getActivity().getIntent().getBooleanExtra("isInitData", false);
        if (isFirst) {
            initInfo();
        }
    }

    @Override
    public void destroy() {
        //Activity页面关闭时取消所有任务
        mCompositeDisposable.dispose();
    }

    public long getInterval() {
        return interval;
    }

    public void initInfo() {
        //获取全局配置
        Disposable disposable = Observable.just(1)
                .map(i -> {
                    // Either check throwing ends the map and reaches the error handler below; they
                    // sit outside the try so the exception is not swallowed.
                    this.checkSafeEnvironment();
                    this.chechApkHash();

                    try {
                        SharedPreferences sp = control.getContext().getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
                        Boolean isFirstRun = sp.getBoolean("FIRSTStart", true);
                        if (isFirstRun) {
                            // commit writes the flag at once on this io thread, before the
                            // restore; later launches read false and skip it.
                            sp.edit().putBoolean("FIRSTStart", false).commit();
                            LogUtils.errorTagged("kkk", "onCreate:第一次安装App ");
                            // 第一次运行：恢复备份数据
                            ZipFileUtil.restoreFilesFromBackup(control.getActivity());
                        } else {
                            LogUtils.errorTagged("kkk", "onCreate:第n次打开App ");
                        }

                        // 版本号变化时备份文件并记录新版本号
                        String lastVersion = ConfigManager.get("ejs_lastappversion");
                        // Example: stored 1.0 and current 1.1 triggers a backup and stores 1.1, so
                        // the next 1.1 launch skips it. Failures here are printed and do not stop
                        // the config request.
                        if (!lastVersion.equals(AppUtils.getVersionName(control.getContext()))) {
                            ZipFileUtil.backupFilesToExternal( AppContext.getApplication().getCurrentActivity());
                            ConfigManager.put("ejs_lastappversion", AppUtils.getVersionName(control.getContext()));


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    requestAppConfig();
                    return true;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(initDataSubject::onNext, throwable -> {
                    String errMessage = throwable.getMessage();
                    if (!errMessage.isEmpty()) {
                        if (view != null) {
                            view.showMessage(errMessage);
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void requestAppConfig() {
        initModel.loadDefaultLaunch(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object jsonObject) {
                // onFailure leaves the subject empty, so a failed request surfaces as goLogin's
                // timeout.
                requestConfigSubject.onNext(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {

            }
        });
    }

    @Override
    public void goLogin() {
        // combineLatest emits only once both subjects hold a value. Example: tap at 0s, checks
        // done at 2s, config at 4s gives true at 4s, inside the 6-second limit; with config still
        // missing at 6s, the timeout error routes to initstatus.
        Disposable disposable = Observable.combineLatest(initDataSubject, requestConfigSubject, (t1, t2) -> t1 && t2)
                .timeout(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                    // The current version name is saved before routing; with no control an empty
                    // string is stored.
                    if (t && view != null) {
                        // 保存版本号
                        ConfigManager.put("ejs_currentVersion", control != null ? AppUtils.getVersionName(control.getContext()) : "");
                        if (AppSession.getInstance().isLogin()) {
                            view.onCancel();
                        } else {
                            view.goLogin();
                        }
                    }
                }, throwable -> {
                    PageRouter.getsInstance().build("/activity/initstatus").navigation();
                    finish();
                });
        mCompositeDisposable.add(disposable);
    }

    public void chechApkHash() throws Exception {
        Application context = AppContext.getApplication();
        String enable = context.getString(R.string.app_checkhash_enable);
        // Runs only when the resource is "1"; the APK passes when the stored hash text contains
        // its SHA-1 anywhere, so one value can list several hashes.
        if ("1".equals(enable)) {
            String hashStr = ConfigManager.get("app-apk-hash");
            String sha1 = AppUtils.getApkSha1(context);
            if (!hashStr.contains(sha1)) {
                throw new Exception(context.getString(R.string.warn_hash_wrong));
            }
        }
    }

    public void checkSafeEnvironment() throws Exception {
        Context context = AppContext.getApplication();
        // When the resource is "1", a rooted device, emulator or development mode aborts startup
        // with the unsafe-device message.
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {
            if (DeviceSafetyChecker.isRooted(context, null) || DeviceSafetyChecker.isEmulator() || DeviceSafetyChecker.isDevelopmentMode()) {
                //存在危险环境
                throw new Exception(context.getString(R.string.warn_device_unsafe));
            }
        }
    }

    public void finish() {
        // Used on timeout: loading shown by the activity's button is hidden before the activity
        // closes, and control is released last because the earlier calls use it.
        if (control != null) {
            control.hideLoading();
            control.getActivity().finish();
            control.release();
        }
    }
}
