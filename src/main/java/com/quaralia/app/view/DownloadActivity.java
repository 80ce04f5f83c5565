/*
 * Shows one file download: the file's name, size and type icon, a progress bar, and buttons to
 * start or resume, pause, open and forward the file. A DownloadPresenter created in onCreate, with
 * this activity as its listener, drives the work and reports through the DownloadListener
 * callbacks. Progress events posted on EventBus for the same URL are mapped onto those same
 * callbacks. Each state callback sets the visibility of the same controls, so the most recent
 * state decides what is shown.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.quaralia.app.impl.IDownload;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import app.contract.DownloadListener;
import app.core.file.FileUtils;
import app.core.util.StringUtils;
import lib.frame.core.event.EventMessage;
import app.helper.ImChannel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载页面
 */
public class DownloadActivity extends FrmBaseActivity implements DownloadListener {
    @BindView(R.id.iv_download_filetype)
    ImageView ivFileType;
    @BindView(R.id.tv_download_filename)
    TextView tvFileName;
    @BindView(R.id.tv_download_filesize)
    TextView tvFileSize;
    @BindView(R.id.tv_download_status)
    TextView tvDownloadStatus;
    @BindView(R.id.tv_download_percent)
    TextView tvDownloadPercent;
    @BindView(R.id.pb_download_progress)
    ProgressBar pb;
    @BindView(R.id.niv_download_stop)
    NbImageView nivStop;
    @BindView(R.id.ntv_download_start)
    Button ntvStart;
    @BindView(R.id.ntv_download_open)
    Button ntvOpen;
    @BindView(R.id.ntv_download_transpond)
    Button ntvTranspond;

    private IDownload.IPresenter presenter;

    /**
     * Each argument goes into an Intent extra. The "url" extra is also what onReceiveMsg compares
     * incoming events against.
     */
    public static void go(final Context context, String attachGuid, String url, String filename, String type, boolean reDownloaded, boolean openAfterComplete, boolean defaultStart, String previewUrl) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("attachguid", attachGuid);
        intent.putExtra("url", url);
        intent.putExtra("filename", filename);
        intent.putExtra("type", type);
        intent.putExtra("reDownloaded", reDownloaded);
        intent.putExtra("openAfterComplete", openAfterComplete);
        intent.putExtra("defaultStart", defaultStart);
        intent.putExtra("previewUrl", previewUrl);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_download_activity);
        // Paired with unregister in onDestroy; without registration, onReceiveMsg never receives
        // any events.
        EventBus.getDefault().register(this);

        // The initial paused-style layout is applied before the presenter starts, so any callback
        // fired by start() overrides it.
        initView();
        presenter = new DownloadPresenter(pageControl, this);
        presenter.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    @Override
    public void onProgress(long sofar, long total, String speed) {
        // Scales the done fraction to the bar's maximum, so 25 of 100 bytes with a max of 100
        // gives 25. The float casts keep the division from truncating to 0.
        pb.setProgress((int) ((float) sofar / (float) total * (float) pb.getMax()));
        tvFileSize.setText(FileUtils.formatSize(total));
        String percent = "(" + FileUtils.formatSize(sofar) + "/" + FileUtils.formatSize(total) + ")";
        tvDownloadPercent.setText(percent);
        // The start button's label carries the same "(done/total)" text, so a paused download
        // shows how far it got when the button reappears.
        ntvStart.setText(String.format(getString(R.string.download_continue), percent));
    }

    @Override
    public void onResult(String filename, String size) {
        if (TextUtils.isEmpty(filename)) {
            setTitle(getString(com.quaralia.baidumap.R.string.download_title));
            tvFileName.setText(getString(com.quaralia.baidumap.R.string.unknown));
        } else {
            setTitle(filename);
            tvFileName.setText(filename);
        }

        if (!TextUtils.isEmpty(size)) {
            tvFileSize.setText(size);
        }

        int resId = FileUtils.getFileIcon(this, filename);
        // A result of 0 is taken as "no icon for this file type" and replaced by the default
        // image.
        resId = resId == 0 ? com.quaralia.baidumap.R.drawable.img_default : resId;
        ivFileType.setImageResource(resId);
    }

    @Override
    public void onDownloadStart() {
        tvDownloadStatus.setText(getString(R.string.download_downloading));
        pb.setVisibility(View.VISIBLE);
        nivStop.setVisibility(View.VISIBLE);

        ntvOpen.setVisibility(View.GONE);
        ntvTranspond.setVisibility(View.GONE);
        ntvStart.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadPause() {
        tvDownloadStatus.setText("");
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);

        ntvOpen.setVisibility(View.GONE);
        ntvTranspond.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadComplete() {
        // The bar is filled before it is hidden, so its value is at maximum if it is shown again.
        pb.setProgress(pb.getMax());
        tvDownloadStatus.setText(getString(R.string.download_openremind));
        tvDownloadPercent.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);

        ntvOpen.setVisibility(View.VISIBLE);
        // The forward button appears only on the ccim channel; otherwise it stays as the earlier
        // states left it.
        if (ImChannel.getInstance().isCcim()) {
            ntvTranspond.setVisibility(View.VISIBLE);
        }
        ntvStart.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        if (4101 == eventMessage.code) {
            // Only an event whose "url" equals this screen's "url" extra is applied, which ignores
            // events for other downloads. A missing url is compared as an empty string.
            String url = eventMessage.data.get("url") == null ? "" : eventMessage.data.get("url").toString();
            if (TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                // A missing or non-numeric state becomes -1 and matches no branch, so the event is
                // ignored.
                int state = StringUtils.toIntWithDefault(eventMessage.data.get("state"), -1);
                // 1 下载中，3 已完成，2 或 0 暂停
                if (state == 1) {
                    int sofar = StringUtils.toIntWithDefault(eventMessage.data.get("sofar"), 0);
                    // Missing counts default to 0 done out of 1 total.
                    int total = StringUtils.toIntWithDefault(eventMessage.data.get("total"), 1);
                    String speed = eventMessage.data.get("speed") == null ? "" : eventMessage.data.get("speed").toString();
                    // Each progress event applies the downloading layout again before updating the
                    // numbers, so progress also restores that layout after a pause.
                    onDownloadStart();
                    onProgress(sofar, total, speed);
                } else if (state == 3) {
                    onDownloadComplete();
                } else if (state == 2 || state == 0) {
                    onDownloadPause();
                }
            }
        }
    }

    void initView() {
        tvDownloadStatus.setText("");
        pb.setVisibility(View.GONE);
        nivStop.setVisibility(View.GONE);

        ntvOpen.setVisibility(View.GONE);
        ntvTranspond.setVisibility(View.GONE);
        ntvStart.setVisibility(View.VISIBLE);
        ntvStart.setText(getString(com.quaralia.baidumap.R.string.download_start));
        ntvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener fetches the presenter at click time rather than capturing it, so
                // it uses whatever the field holds when clicked.
                getPresenter(DownloadActivity.this).reStart();
            }
        });
        nivStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(DownloadActivity.this).pause();
            }
        });
        ntvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(DownloadActivity.this).openFile();
            }
        });
        ntvTranspond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter(DownloadActivity.this).transpondFile();
            }
        });
    }

    /**
     * Static accessor used by the click listeners in initView to reach the presenter field.
     */
    static IDownload.IPresenter getPresenter(DownloadActivity activity) {
        return activity.presenter;
    }
}
