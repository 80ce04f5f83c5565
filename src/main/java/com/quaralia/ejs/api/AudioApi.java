/*
 * Bridge handlers that a web page calls to play an audio file and to record audio. Playback uses
 * one static MediaPlayer that startPlay, stopPlay and the completion listener each change only
 * while holding the AudioApi.class lock, and starting a clip stops one that is already playing.
 * Recording goes through the AudioRecorder singleton: startRecord configures and starts it,
 * stopRecord stops it and returns the file path and duration, and cancelRecord discards the
 * recording. Each handler takes the page, the web view, JSON parameters and a Callback, and
 * reports through applySuccess or applyFail.
 */
package com.quaralia.ejs.api;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.framework.core.util.device.AudioRecorder;
import app.framework.core.util.device.IntentUtil;
import app.ejs.fragment.EjsPageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 音频操作类，包括播放、录制等操作
 */
public class AudioApi implements IBridgeImpl
{
    public static String RegisterName = "audio";

    /**
     * 音频播放
     */
    public static void startPlay(EjsPageView page, final EJSWebView view, JSONObject params, final Callback callback)
    {
        final String path = params.optString("path");
        // The existence check and the blocking prepare() run on a new thread, so the callback is
        // answered from that thread and not before startPlay returns.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                File file = new File(path);
                if (!file.exists())
                {
                    callback.applyFail(view.getContext().getString(R.string.file_not_found));
                }
                else
                {
                    // The class lock serializes this block with stopPlay and the completion
                    // listener, so none of them sees the shared player half released or replaced.
                    synchronized (AudioApi.class)
                    {
                    try
                    {
                        if (mediaPlayer == null)
                        {
                            mediaPlayer = new MediaPlayer();
                        }
                        // A player that is still playing is stopped, released and replaced, so a
                        // new startPlay interrupts the current clip instead of reusing a player in
                        // the started state.
                        if (mediaPlayer.isPlaying())
                        {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                        }
                        // setDataSource, prepare and start must run in this order; prepare()
                        // blocks until the file is ready, which is why this work is off the
                        // calling thread.
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {

                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                synchronized (AudioApi.class)
                                {
                                    // Releases the finished player, but clears the field only if
                                    // it still points to mp, so a player installed by a later
                                    // startPlay is left in place.
                                    mp.release();
                                    if (mediaPlayer == mp)
                                    {
                                        mediaPlayer = null;
                                    }
                                }
                            }
                        });
                        callback.applySuccess();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // On any failure the partly set-up player is released and cleared, so the
                        // next call starts from a fresh MediaPlayer.
                        if (mediaPlayer != null)
                        {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        callback.applyFail(e.toString());
                    }
                    }
                }
            }
        }).start();
    }

    /**
     * Null whenever no player is held; every write to it in this class happens under the
     * AudioApi.class lock.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * 音频停止播放
     */
    public static void stopPlay(EjsPageView page, final EJSWebView view, JSONObject params, final Callback callback)
    {
        synchronized (AudioApi.class)
        {
            // Only a playing player is stopped and released; success is reported even when nothing
            // was playing.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        callback.applySuccess();
    }

    /**
     * 开始音频录制
     * 
     */
    public static void startRecord(EjsPageView page, final EJSWebView view, JSONObject json, final Callback callback)
    {
        // 判断是否有录音权限，缺少权限则尝试申请。
        if (!IntentUtil.hasPermission(page.getTitleBar().getContext(),
                IntentUtil.RECORD_AUDIO_PERMISSION))
        {
            // Without record permission the system request is raised and the call fails at once;
            // the page has to call startRecord again after the user grants it.
            IntentUtil.askForPermission(page.getTitleBar().getContext(),
                    IntentUtil.RECORD_AUDIO_PERMISSION,
                    IntentUtil.REQUEST_RECORD_AUDIO);
            callback.applyFail(page.getTitleBar().getContext().getString(R.string.toast_no_permission));
            return;
        }
        String folderPath = json.optString("folderPath");
        // Defaults when the keys are absent: maxDuration 120 and minduration 1, in seconds as the
        // failure messages state.
        int maxDuration = json.optInt("maxDuration", 120);
        int minduration = json.optInt("minduration", 1);
        String name = json.optString("fileName");
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        // Folder and file name are applied to the singleton before the duration checks, so they
        // stay changed even if validation below fails; empty values leave the recorder's settings
        // untouched by this call.
        if (!TextUtils.isEmpty(folderPath))
        {
            audioRecorder.setFolderPath(folderPath);
        }
        if (!TextUtils.isEmpty(name))
        {
            audioRecorder.setFileName(name);
        }

        // 最短录制时间必须在0-120之间
        if (minduration < 0 || minduration > 120)
        {
            callback.applyFail("音频录制最短时间在1-120秒之间");
            return;
        }
        else if (minduration > 1)
        {
            // Only values above 1 are passed on, so 0 or 1 leave the recorder's own minimum.
            // Example: minduration 5 sets 5, while 130 fails in the check above.
            audioRecorder.setMinDuration(minduration);
        }

        // 最长录制时间必须大于最短录制时间且不小于1
        if (maxDuration <= minduration || maxDuration < 1)
        {
            // Example: minduration 5 with maxDuration 5 fails here, 5 with 60 sets a 60-second
            // limit, and a maxDuration of 120 or more passes but is not set, leaving the
            // recorder's own maximum.
            callback.applyFail("音频录制最长时间不能小于最短时间");
            return;
        }
        else if (maxDuration < 120)
        {
            audioRecorder.setMaxDuration(maxDuration);
        }

        // Success means recording has started, not that it has ended.
        audioRecorder.start();
        callback.applySuccess();
    }

    /**
     * 停止音频录制
     * 
     */
    public static void stopRecord(EjsPageView page, final EJSWebView view, JSONObject json, final Callback callback)
    {
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        // The recording ends here (it may already have ended at its maximum length).
        audioRecorder.stop();
        int status = audioRecorder.getStatus();
        // Only status 1 or 2 returns the path and duration; any other status fails with an empty
        // message.
        if (status == 1 || status == 2)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("path", AudioRecorder.getInstance().getFilePath());
            map.put("duration", AudioRecorder.getInstance().getDuration());
            callback.applySuccess(map);
            return;
        }
        else
        {
            callback.applyFail("");
            return;
        }
    }

    /**
     * 取消音频录制
     * 
     */
    public static void cancelRecord(EjsPageView page, final EJSWebView view, JSONObject json, final Callback callback)
    {
        AudioRecorder audioRecorder = AudioRecorder.getInstance();
        // Cancelling always reports success, whatever state the recorder was in.
        audioRecorder.cancel();
        callback.applySuccess();
    }
}
