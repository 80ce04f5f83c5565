/*
 * Checks a server for a newer app version, prompts the user with a custom dialog, and downloads
 * and installs the APK with OkDownload. The flow is: `checkUpdate` stores the server's
 * `UpdateBean`, then `notifyUpdateResult` decides whether to prompt. `promptUpdate` shows the
 * dialog with this object as click and dismiss listener. `onClick` then either remembers a
 * same-day cancel, opens the download URL externally, or starts an in-app download whose listener
 * verifies the MD5 and installs. The shared `busy` flag keeps a check, a prompt and a download
 * from overlapping. `updateInfo` must be set by a successful check before `onClick` or
 * `promptUpdate` dereference it.
 */
package app.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.baidumap.R;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.core.file.FileUtils;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.CachePaths;
import app.core.util.DateUtil;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.ui.dialog.CommonDialog;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.ui.dialog.progress.ProgressDialog;
import navbar.PageControl;
import app.core.util.ToastUtils;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.FloatWindowManager;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AppUpdater implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Re-entrancy guard shared by checking, prompting and downloading. It is set when each of them
     * starts and cleared on failure, on a no-update result, on dialog dismiss or neutral click,
     * and when a download ends.
     */
    public boolean busy = false;
    public PageControl host;
    public ProgressDialog progressDialog;
    public UpdateBean updateInfo;

    /**
     * Read once from the host's context at construction, then compared against server and standby
     * versions.
     */
    public final String currentVersion;
    /**
     * When false, a check is skipped if the user already cancelled the prompt today.
     */
    public boolean manual;
    /**
     * Controls only the "no update" toast shown after a successful check that finds nothing newer.
     */
    public boolean notifyNoUpdate = true;
    /**
     * Without this flag no progress dialog is created and `progress` callbacks return early.
     */
    public boolean showProgress = false;

    public AppUpdater(PageControl pageControl) {
        host = pageControl;
        currentVersion = AppUtils.getVersionName(pageControl.getContext());
    }

    public void check() {
        checkUpdate(null);
    }

    public void checkUpdate(final ResponseCallback<UpdateBean> callback) {
        // A second call while `busy` is set, or after `detach`, is silently ignored.
        if (host != null && !busy) {
            // 非手动检查时，当天已取消过则不再检查
            if (!manual && ConfigManager.get("UpdateCancel").equals(DateUtil.format2(new Date(), "yyyyMMdd"))) {
                return;
            }
            // Set before the request so a repeated tap cannot start a parallel check.
            busy = true;
            SystemApiCall.update().compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<UpdateBean>() {
                @Override
                public void handleFailure(int code, String message, JsonObject data) {
                    // Cleared before reporting, so the caller's failure handler may start a new
                    // check right away.
                    busy = false;
                    if (callback != null) {
                        callback.onFailure(code, message, data);
                    } else if (host != null) {
                        host.showToast(message);
                    }
                }

                @Override
                public void handleSuccess(UpdateBean bean) {
                    // Stored before `busy` is cleared so that `hasNewVersion` and `promptUpdate`
                    // see the fresh data.
                    setUpdateInfo(bean);
                    busy = false;
                    if (callback != null) {
                        // The bean itself is not passed on; the caller reads it through
                        // `updateInfo` or `hasNewVersion`.
                        callback.onResponse(null);
                    } else if (host != null && host.getActivity() != null
                            && !host.getActivity().isFinishing()) {
                        // Skipped when the activity is gone or finishing, because prompting would
                        // attach a dialog to a dead window.
                        notifyUpdateResult();
                    }
                }
            });
        }
    }

    public boolean hasNewVersion() {
        // Any difference counts as new, not only a higher version. For example, current "2.1.0"
        // against server "2.0.9" still returns true.
        return updateInfo != null && !TextUtils.isEmpty(updateInfo.version) && !TextUtils.equals(currentVersion, updateInfo.version);
    }

    public boolean isBusy() {
        return busy;
    }

    public void detach() {
        // After detaching, network and download callbacks stop touching UI, and `checkUpdate` and
        // `promptUpdate` become no-ops.
        if (host != null) host = null;
    }

    public void installApk(File file) {
        Intent promptInstall = FileUtils.getInstallIntent(FileUtils.toUri(file));
        // Launched from the application context, so it does not depend on `host` still being
        // attached.
        AppContext.get().startActivity(promptInstall);
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setNotifyNoUpdate(boolean notifyNoUpdate) {
        this.notifyNoUpdate = notifyNoUpdate;
    }

    public void setUpdateInfo(UpdateBean updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -3 is `DialogInterface.BUTTON_NEUTRAL`. Storing today's date as yyyyMMdd makes
        // non-manual checks skip for the rest of the day.
        if (which == -3) {
            ConfigManager.put("UpdateCancel", DateUtil.format2(new Date(), "yyyyMMdd"));
            busy = false;
            return;
        }
        if (host != null) {
            // Without a URL nothing can be downloaded or opened, so every later branch is skipped.
            if (TextUtils.isEmpty(updateInfo.downloadurl)) {
                ToastUtils.show(host.getContext(), host.getContext().getString(R.string.download_error));
                return;
            }
        }
        // -2 is `DialogInterface.BUTTON_NEGATIVE`. It hands the URL to a browser chooser instead
        // of downloading in-app, and shows a toast when no app can handle it.
        if (which == -2) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(updateInfo.downloadurl));
            if (intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                AppContext.get().startActivity(Intent.createChooser(intent,
                        AppContext.get().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.about_select_browser)));
            } else {
                ToastUtils.show(AppContext.get(),
                        AppContext.get().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.about_no_browser));
            }
            return;
        }
        String standbyVersion = ConfigManager.get("standby-update-version");
        // When the stored standby version is equal to or higher than the installed one, the URL is
        // opened externally instead of downloaded. For example, standby "3.0" against current
        // "2.9.1" gives 1, and standby "2.9.1" against "2.9.1" gives 0.
        if (host != null && !TextUtils.isEmpty(standbyVersion) && VersionComparator.compareVersionStrings(standbyVersion, currentVersion) >= 0) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(updateInfo.downloadurl));
            host.getActivity().startActivity(intent);
            return;
        }
        // Created only once and then reused by later downloads; reset happens in `taskStart`.
        if (host != null && progressDialog == null && showProgress) {
            progressDialog = new ProgressDialog(host.getContext());//进度对话框
            progressDialog.setIcon(com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_refresh_pic);
            progressDialog.setMessage(host.getContext()
                    .getString(com.quaralia.mobileframenew.mshield.shandong.R.string.update_downloading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }

        String upgardeDir = CachePaths.getUpgradeDir();
        // The file name comes from the server version, so a download for "2.0.1" goes to `<upgrade
        // dir>2.0.1.apk`.
        String apkName = updateInfo.version + ".apk";
        String apkURL = updateInfo.downloadurl;
        String wholeAPKPath = upgardeDir + apkName;
        final File f = new File(wholeAPKPath);
        // Deleting any earlier copy forces a fresh download rather than reusing a partial or stale
        // file.
        if (f.exists()) {
            f.delete();
        }
        //下载进度监听
        com.liulishuo.okdownload.DownloadTask.Builder downloadTaskBuilder = new com.liulishuo.okdownload.DownloadTask.Builder(apkURL, f);
        // Limits progress callbacks to at most one every 150 ms so the dialog is not redrawn on
        // every chunk.
        downloadTaskBuilder.setMinIntervalMillisCallbackProcess(150);
        // Even a completed task with the same URL and file is downloaded again.
        downloadTaskBuilder.setPassIfAlreadyCompleted(false);
        com.liulishuo.okdownload.DownloadTask task = downloadTaskBuilder.build();

        // The task id is derived from the URL and file, so this stops a still-running download of
        // the same target.
        com.liulishuo.okdownload.OkDownload.with().downloadDispatcher().cancel(task.getId());
        // Dropping the stored breakpoint makes the download start from byte zero instead of
        // resuming.
        com.liulishuo.okdownload.OkDownload.with().breakpointStore().remove(task.getId());
        com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed listener = new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            // Filled in by `infoReady` and read by `progress`. -1 means the server did not report
            // a size.
            public long totalLength;

            @Override
            public void taskStart(com.liulishuo.okdownload.DownloadTask task) {
                // Keeps `promptUpdate` from opening another dialog while the download runs.
                busy = true;
                if (showProgress && progressDialog != null) {
                    progressDialog.show();//显示
                    progressDialog.reset();//重置
                    progressDialog.updateProgress(0, 0.0);
                }
            }

            @Override
            public void taskEnd(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause endCause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator downloadCause) {
                task.setTag(null);
                // Cleared here so that the `promptUpdate` call at the end of this method can show
                // the dialog again.
                busy = false;
                // 成功结束
                if (host != null && endCause == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                    if (progressDialog != null && progressDialog.isShowing() && host.getActivity() != null
                            && !host.getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }

                    if (host.getContext() == null) {
                        //Activity不存在或其上下文不存在了
                        return;
                    }
                    final File saveFile = task.getFile();
                    // With no MD5 from the server, the file is installed without verification.
                    if (TextUtils.isEmpty(updateInfo.md5)) {//未检测到MD5
                        installApk(saveFile);
                    } else {
                        String md5 = "";
                        try {
                            // If hashing throws, `md5` stays empty; it then differs from a
                            // non-empty expected value and takes the mismatch path.
                            md5 = Md5Util.md5File(saveFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //MD5正确
                        if (TextUtils.equals(md5, updateInfo.md5)) {
                            installApk(saveFile);
                        } else {//MD5错误
                            Activity activity = host.getActivity();
                            if (activity != null) {
                                // On mismatch the user chooses between installing anyway (confirm)
                                // and going back to the update prompt (cancel).
                                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.prompt),
                                        activity.getString(com.quaralia.mobileframenew.mshield.shandong.R.string.download_md5_error), true,
                                        activity.getString(R.string.confirm), activity.getString(R.string.cancel), (d, w) -> {
                                            installApk(saveFile);
                                        }, (d, w) -> {
                                            promptUpdate();
                                        });
                                // Returns so the prompt at the end is not shown underneath this
                                // confirm dialog.
                                return;
                            }
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing())//如果ProgressDialog在显示着
                            progressDialog.dismiss();//则删除掉
                    }
                    if (host != null) {
                        //失败
                        ToastUtils.show(host.getContext(), task.getFilename() + host.getContext().getString(R.string.download_error));
                    }
                }
                // Reached after a completed install launch and after a failed download, so the
                // update dialog reappears. A forced update therefore cannot simply be left.
                promptUpdate();
            }

            @Override
            public void connectStart(com.liulishuo.okdownload.DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaders) {
            }

            @Override
            public void connectEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaders) {
            }

            @Override
            public void infoReady(com.liulishuo.okdownload.DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // Captured once per task so that `progress` can compute a fraction without looking
                // up the breakpoint info again.
                totalLength = info.getTotalLength();
            }

            @Override
            public void blockEnd(com.liulishuo.okdownload.DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo blockInfo, com.liulishuo.okdownload.SpeedCalculator downloadCause) {
            }

            @Override
            public void progress(com.liulishuo.okdownload.DownloadTask task, long offset, com.liulishuo.okdownload.SpeedCalculator downloadCause) {
                if (!showProgress || progressDialog == null) {
                    return;
                }

                // With an unknown total no fraction can be formed, so the dialog switches to
                // indeterminate mode.
                if (totalLength == -1) {//未知大小
                    progressDialog.setIndeterminate(true);
                } else {
                    String total = FileUtils.formatFileSize(totalLength);
                    // The fraction is scaled to the dialog's maximum. For example, offset
                    // 5,000,000 of 20,000,000 gives 0.25, which is 25 when the max is 100. The
                    // second argument is the formatted total size with its last character removed
                    // and parsed as a double.
                    float percentage = (float) offset / totalLength;
                    progressDialog.updateProgress((int) (percentage * progressDialog.getMax()), Double.parseDouble(total.substring(0, total.length() - 1)));
                }
            }

            @Override
            public void progressBlock(com.liulishuo.okdownload.DownloadTask task, int blockIndex, long contentLength, com.liulishuo.okdownload.SpeedCalculator downloadCause) {
            }
        };
        task.enqueue(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Covers closing the dialog by any route, so a later prompt or check is not blocked.
        busy = false;
    }

    /**
     * 升级提示
     */
    public void promptUpdate() {
        if (host != null && !busy) {
            busy = true;
            Activity activity = host.getActivity();
            // For a forced update the dialog goes onto the top activity. With a live session
            // token, other tasks are finished and this task is brought to the front. The floating
            // window is also removed so nothing covers the prompt.
            if (updateInfo.isforce == 1) {
                activity = AppletActivityManager.getTopActivity();
                if (AppSession.getInstance().getTokenTime() > 0) {
                    AppletActivityManager.finishOtherTasks();
                    AppletActivityManager.bringCurrentTaskToFront();
                }
                FloatWindowManager.dismissFloatWindow();
            }

            // Passing 0 as `showCancel` for forced updates hides both cancel controls. This object
            // handles both buttons and the dismiss event.
            buildAndShowDialog(activity, com.quaralia.mobileframenew.mshield.shandong.R.mipmap.img_update_pic, 0, updateInfo.isforce == 1 ? 0 : 1,
                    "", updateInfo.updatedesc, false, host.getContext().getString(R.string.update_now), this, this, this);
        }
    }

    /**
     * 通知升级检查结果
     */
    public void notifyUpdateResult() {
        // When there is no new version, `busy` is cleared here, because `promptUpdate` is the only
        // other place that would take it over.
        if (hasNewVersion()) {
            promptUpdate();
        } else {
            busy = false;
            if (host != null && notifyNoUpdate) {
                host.showToast(host.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.about_noupdate));
            }
        }
    }

    public static void buildAndShowDialog(Context context, int iconId, int cancelTextId, int showCancel, String title,
                                          String message, boolean cancelable, String positiveText, DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener, DialogInterface.OnDismissListener dismissListener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setIcon(iconId);
        // A `cancelTextId` of 0 is passed through as-is. Whether the button shows is decided later
        // through the `btn_cancel` view.
        builder.setNegativeButton(cancelTextId, negativeListener);
        builder.setLayoutStyle(1);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        // The dismiss listener is attached only on API 17 (JELLY_BEAN_MR1) and above; on older
        // versions, dismissing does not reach `onDismiss`.
        if (dismissListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(dismissListener);
        }

        Dialog dialog = builder.create();

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Showing a dialog on a finishing activity would fail, so it is built but not shown.
            if (activity.isFinishing()) return;
        }
        if (dialog.getWindow() != null) {
            // showCancel == 1 时显示取消按钮，否则隐藏
            Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
            ImageView ivCancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
            // `showCancel` must be exactly 1 to show the cancel button and icon; any other value
            // hides both.
            if (showCancel == 1) {
                ivCancel.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                ivCancel.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.GONE);
            }

            dialog.getWindow().setBackgroundDrawableResource(com.quaralia.mobileframenew.mshield.shandong.R.drawable.bzt_dialog_bg);
        }
        dialog.show();
    }

}
