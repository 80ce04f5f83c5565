/*
 * Drives one file-download screen. The constructor reads the item from the activity intent, and
 * start() builds an OkDownload task for it, shows any finished or partial state, and starts
 * downloading when the item asks for it. Progress, pause, completion and error are posted on
 * EventBus as a map keyed by the item's url rather than pushed to the view. When a
 * multi-connection attempt gets no Content-Range total, the listener cancels, rebuilds the task
 * with one connection and starts again. openFile(), reStart() and transpondFile() use the task
 * field without a null check, so start() must run first; onDestroy() cancels the task and drops
 * the view and page references.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.impl.IDownload;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.mobileframenew.mshield.shandong.R;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.contract.ItemInfo;
import app.contract.DownloadListener;
import app.contact.DownloadParams;
import mobile.frame.app.widget.share.FileManager;
import app.frame.core.net.ApiClient;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import app.core.file.FileUtils;
import navbar.PageControl;

import org.greenrobot.eventbus.EventBus;

public class DownloadPresenter implements IDownload.IPresenter {
    /**
     * Values sent under the "state" key of each posted event; only STATE_DOWNLOAD_PROGRESS events
     * also carry sofar, total and speed.
     */
    public static final int STATE_DOWNLOAD_ERROR = 0;//下载失败
    public static final int STATE_DOWNLOAD_PROGRESS = 1;//下载中
    public static final int STATE_DOWNLOAD_PAUSE = 2;//暂停下载
    public static final int STATE_DOWNLOAD_COMPLETE = 3;//下载完成

    /**
     * Set to null by onDestroy(); every use in this class checks it for null first.
     */
    public DownloadListener iView;
    public ItemInfo model;
    /**
     * Cleared by onDestroy(); callbacks that toast or open files check it first.
     */
    public PageControl control;
    /**
     * Built by initTask() and replaced in taskEnd() by a single-connection copy, so pause() and
     * reStart() act on whichever task is current.
     */
    public DownloadTask task;
    /**
     * Taken from the intent's "previewUrl" extra; when it is null or empty no preview button is
     * shown, so previewFile() cannot be reached.
     */
    public String previewUrl = "";

    public DownloadPresenter(PageControl control, DownloadListener iView) {
        this.iView = iView;
        this.control = control;
        model = new DownloadParams(control.getActivity().getIntent());

        previewUrl = control.getActivity().getIntent().getStringExtra("previewUrl");
        // Only the first right-hand nav bar text is reused as the preview button, and only when a
        // preview url was passed.
        if (!TextUtils.isEmpty(previewUrl)) {
            control.getNavBar().getViewHolder().rightTexts[0].setText(control.getContext().getString(R.string.download_preview));
            control.getNavBar().getViewHolder().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewFile();
                }
            });
            control.getNavBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
        }

    }

    /**
     * Needs the task from initTask(). A completed task marks the view done and reports the file
     * size formatted by FileUtils; otherwise any saved breakpoint is shown as offset over total
     * and left paused. With neither, the view stays as start() left it.
     */
    private void initStatus() {
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            if (iView != null) {
                iView.onDownloadComplete();
                if (task.getFile() != null) {
                    iView.onResult(model.getSubtitle(), FileUtils.formatSize(task.getFile().length()));
                }
            }

        } else {
            com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            if (info != null) {
                if (iView != null) {
                    iView.onProgress(info.getTotalOffset(), info.getTotalLength(), null);
                    iView.onDownloadPause();
                }
            }
        }
    }

    /**
     * The Authorization list is always built but added only under the domain check, while
     * User-Agent is sent to every host with a fixed value. The path joins the type's attachment
     * directory and the label, the file is named by the subtitle, and progress callbacks are
     * throttled to one per 150 ms.
     */
    private void initTask() {
        Map<String, List<String>> headerMap = new HashMap<>();
        List<String> sAuthorization = new ArrayList<>();
        sAuthorization.add(ApiClient.getAuthorization());
        List<String> sClient = new ArrayList<>();
        sClient.add("AcmeMobile/Platform_ANDROID");

        // The token goes to the platform's own host alone.
        if (TextUtils.equals(JSBridgeAuth.getDomain(model.getUrl()), JSBridgeAuth.getDomain(AppSession.getInstance().getPlatformUrl()))) {
            headerMap.put("Authorization", sAuthorization);
        }
        headerMap.put("User-Agent", sClient);

        String path = CachePaths.getAttachDirFor(model.getType()) + model.getLabel();
        DownloadTask.Builder builder = new DownloadTask.Builder(model.getUrl(), path, model.getSubtitle());
        builder.setMinIntervalMillisCallbackProcess(150);
        // When isEnabled() is false, a file that is already complete ends at once as COMPLETED
        // with no new transfer; when it is true, the file is fetched again.
        builder.setPassIfAlreadyCompleted(!model.isEnabled());
        builder.setHeaderMapFields(headerMap);
        task = builder.build();

    }

    /**
     * The suffix is the text from the last dot, lower-cased, so "Report.PDF" gives ".pdf". A name
     * with no dot, or one ending in a dot, gives an empty suffix and only a toast.
     */
    private void previewFile() {
        String fileName = model.getSubtitle();
        String fileSuffix = "";
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            fileSuffix = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();

        }
        if (TextUtils.isEmpty(fileSuffix)) {
            if (control != null) {
                control.toast(control.getContext().getString(R.string.download_preview_unable));
            }
            return;
        }
        // For example, ".do" is tested as ".do." and fails, because the list holds ".doc." but not
        // ".do.".
        boolean isPreview = false;
        // The suffix and the joined list each get a trailing dot, so only a whole listed suffix
        // passes.
        if ((".doc.docx.rtf.xls.xlsx.ppt.pptx.pdf.zip.rar.7z.wps.txt.png.jpg.jpeg.gif" + ".").contains(fileSuffix + ".")) {
            isPreview = true;
        }
        if (!isPreview) {
            if (control != null) {
                control.toast(control.getContext().getString(R.string.download_preview_unable));
            }
            return;
        }
        if (control != null) {
            boolean isbgrcz = false;
            PreviewFileActivity.go(control.getContext(), previewUrl, fileName, model.getUrl(), "2", isbgrcz);
        }

    }

    /**
     * Every event uses code 4101 and carries the state and the item url, so receivers can tell
     * downloads apart. For pause, completion and error, the sofar, total and speed arguments are
     * ignored.
     */
    private void sendBroadcast(int state, long sofar, long total, String speed) {
        EventMessage event = new EventMessage(4101);
        Map<String, Object> data = new HashMap<>();
        data.put("state", state);
        data.put("url", model.getUrl());
        if (state == STATE_DOWNLOAD_PROGRESS) {
            data.put("sofar", sofar);
            data.put("total", total);
            data.put("speed", speed);
        }
        event.data = data;
        EventBus.getDefault().post(event);
    }

    /**
     * Each call enqueues the current task with a new listener, so reStart() and the one-connection
     * retry both go through here.
     */
    private void startDownload() {
        task.enqueue(new DownloadListener4WithSpeed() {
            // Holds info.getTotalLength() from the start callback, and every later
            // progress event sends it as total.
            public long totalLength;

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The first progress event is posted here, so a resumed download shows its saved
                // offset before any new bytes arrive.
                totalLength = info.getTotalLength();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, info.getTotalOffset(), totalLength, null);
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long increaseBytes, SpeedCalculator cumulative) {
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                String speedString = taskSpeed.speed();
                sendBroadcast(STATE_DOWNLOAD_PROGRESS, currentOffset, totalLength, speedString);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info, SpeedCalculator cumulative) {
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> headerFields) {
            }

            @Override
            public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> headerFields) {
                // The header check below is skipped when task.getSetConnectionCount() is 1.
                super.connectTrialEnd(task, responseCode, headerFields);
                // getSetConnectionCount() returns an Integer, so it is null-checked before the ==
                // 1 comparison unboxes it. The retry task is built with one connection, so this
                // return also keeps the retry from being checked and restarted again.
                Integer connectionCount = task.getSetConnectionCount();
                if (connectionCount != null && task.getSetConnectionCount() == 1) {
                    return;
                }
                //定义一个标记，确定是否包含该字段
                boolean contains = false;
                // The lower-cased toString() of the whole map is only a quick pre-check. The loop
                // then finds the key ignoring case and stops after that key; contains becomes true
                // only if one of its values holds "/", as in "bytes 0-99/1000".
                if (headerFields.toString().toLowerCase().contains("content-range")) {
                    for (String key : headerFields.keySet()) {
                        //比较字段时忽略大小写
                        if ("content-range".equalsIgnoreCase(key)) {
                            for (String values : headerFields.get(key)) {
                                if (values.contains("/")) {
                                    //状态改为true
                                    contains = true;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                // With no Content-Range value containing "/", the task is marked "redownload"
                // before cancel() is called. The end callback taskEnd() looks for that marker.
                if (!contains) {
                    task.setTag("redownload");
                    task.cancel();
                }
            }

            @Override
            public void connectEnd(DownloadTask task, int blockCount, int newBlockCount, Map<String, List<String>> newBlockHeaderFields) {
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception e, SpeedCalculator taskSpeed) {
                // On the marker, the task's entries keyed by task.getId() are dropped from both
                // stores, and a new task is built with setConnectionCount(1). The return skips all broadcasts, so
                // no pause or error is posted for the abandoned attempt.
                if (task.getTag() != null) {
                    String value = task.getTag().toString();
                    if (TextUtils.equals("redownload", value)) {
                        OkDownload.with().downloadDispatcher().cancel(task.getId());
                        OkDownload.with().breakpointStore().remove(task.getId());

                        DownloadTask.Builder builder = task.toBuilder();
                        builder.setConnectionCount(1);
                        DownloadPresenter.this.task = builder.build();

                        DownloadPresenter.this.task.removeTag();
                        startDownload();
                        return;
                    }
                }

                task.setTag(null);
                // COMPLETED still counts as an error if the file is missing. When model.isNew() is
                // true the file is opened at once, with a toast if opening fails.
                if (cause == EndCause.COMPLETED) {
                    if (task.getFile() != null && task.getFile().exists()) {
                        sendBroadcast(STATE_DOWNLOAD_COMPLETE, 0, 0, null);
                        if (model != null && model.isNew() && control != null) {
                            boolean isOpen = FileUtils.openFile(control.getActivity(), task.getFile());
                            if (!isOpen) {
                                if (control != null) {
                                    control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.file_open_fail));
                                }
                            }
                        }
                    } else {
                        sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                        if (control != null) {
                            control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.download_error));
                        }
                    }
                } else if (cause == EndCause.CANCELED) {
                    sendBroadcast(STATE_DOWNLOAD_PAUSE, 0, 0, null);
                } else {
                    sendBroadcast(STATE_DOWNLOAD_ERROR, 0, 0, null);
                    if (control != null) {
                        control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.download_error));
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The tag is removed before cancel(), so taskEnd() finds no "redownload" marker and posts
        // a pause instead of starting a retry.
        if (task != null) {
            task.removeTag();
            task.cancel();
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void openFile() {
        if (control != null) {
            // Only a file present on disk is opened; a false result from FileUtils.openFile()
            // gives a failure toast.
            if (task.getFile() == null || !task.getFile().exists()) {
                control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.file_not_found));
                return;
            }
            boolean isOpen = FileUtils.openFile(control.getActivity(), task.getFile());
            if (!isOpen) {
                control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.file_open_fail));
            }
        }
    }

    /**
     * The view switches to paused before the task is touched. When task.getSetConnectionCount() is 1, the stored
     * entries are also removed and the local file is deleted.
     */
    @Override
    public void pause() {
        if (iView != null) {
            iView.onDownloadPause();
        }
        if (task != null) {
            // The cancel ends with CANCELED, so the listener posts a pause. A single-connection
            // task also loses its dispatcher and breakpoint entries and its partial file, so the
            // next reStart() has nothing to resume from.
            task.cancel();
            Integer connectionCount = task.getSetConnectionCount();
            if (connectionCount != null && task.getSetConnectionCount() == 1) {
                OkDownload.with().downloadDispatcher().cancel(task.getId());
                OkDownload.with().breakpointStore().remove(task.getId());
                //删除
                File file = task.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }

    }

    @Override
    public void reStart() {
        // Unlike start(), this does not rebuild the task; it enqueues the current one, including a
        // single-connection copy made by taskEnd().
        if (iView != null) {
            iView.onDownloadStart();
        }
        startDownload();

    }

    @Override
    public void start() {
        // The name is shown with no size yet; initStatus() fills in the size for a finished file.
        if (iView != null) {
            iView.onResult(model.getSubtitle(), null);
        }

        initTask();
        initStatus();

        // The download begins here without a tap only when isVisible() is true; otherwise nothing
        // is enqueued.
        if (model.isVisible()) {

            if (iView != null) {
                iView.onDownloadStart();
            }
            startDownload();

        }
    }

    @Override
    public void transpondFile() {
        if (control != null) {
            // The shared FileManager is released first and then given this file's absolute path
            // before SendToActivity is launched.
            if (task.getFile() == null || !task.getFile().exists()) {
                control.toast(control.getContext().getString(com.quaralia.baidumap.R.string.file_not_found));
                return;
            }
            FileManager.getInstance().release();
            FileManager.getInstance().filePath = task.getFile().getAbsolutePath();
            SendToActivity.launch(control.getActivity());
        }
    }
}
