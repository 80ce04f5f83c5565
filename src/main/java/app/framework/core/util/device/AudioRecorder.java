package app.framework.core.util.device;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.util.CachePaths;

import java.io.File;

/**
 * The one voice recorder of the app (audio.startRecord/stopRecord/cancelRecord). Folder, file
 * name and the minimum/maximum length (seconds, 1 and 120 unless set) apply to the next start.
 * Status: 0 nothing recorded, 1 recording, 2 a finished recording is ready (stopped, or cut off at
 * the maximum length). A recording shorter than the minimum is thrown away when stopped.
 */
public class AudioRecorder {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORDING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int DEFAULT_MIN_DURATION = 1;
    public static final int DEFAULT_MAX_DURATION = 120;

    public static AudioRecorder instance;

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public String folderPath;
    public String fileName;
    public int minDuration = DEFAULT_MIN_DURATION;
    public int maxDuration = DEFAULT_MAX_DURATION;

    public MediaRecorder recorder;
    public int status = STATUS_IDLE;
    public String filePath = "";
    /**
     * Seconds of the last finished recording.
     */
    public int duration = 0;
    public long startTime;
    public int currentMinDuration = DEFAULT_MIN_DURATION;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable maxDurationTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized String getFilePath() {
        return filePath;
    }

    public synchronized int getDuration() {
        return duration;
    }

    /**
     * Starts a new recording; one still running is thrown away first.
     */
    public synchronized void start() {
        if (status == STATUS_RECORDING) {
            cancel();
        }
        String folder = TextUtils.isEmpty(folderPath) ? CachePaths.getTempDir() : folderPath;
        String name = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + ".m4a" : fileName;
        int max = maxDuration;
        currentMinDuration = minDuration;
        folderPath = null;
        fileName = null;
        minDuration = DEFAULT_MIN_DURATION;
        maxDuration = DEFAULT_MAX_DURATION;

        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        filePath = file.getAbsolutePath();
        duration = 0;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (name.toLowerCase().endsWith(".amr")) {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            status = STATUS_IDLE;
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        status = STATUS_RECORDING;
        handler.postDelayed(maxDurationTask, max * 1000L);
    }

    /**
     * Ends the running recording; it is kept (status 2) when it reached the minimum length, else
     * deleted (status 0). Does nothing when no recording runs.
     */
    public synchronized void stop() {
        if (status != STATUS_RECORDING) {
            return;
        }
        handler.removeCallbacks(maxDurationTask);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio arrived: no valid file.
            stopped = false;
        }
        releaseRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (stopped && seconds >= currentMinDuration) {
            duration = seconds;
            status = STATUS_FINISHED;
        } else {
            new File(filePath).delete();
            duration = 0;
            status = STATUS_IDLE;
        }
    }

    /**
     * Throws the running or finished recording away.
     */
    public synchronized void cancel() {
        handler.removeCallbacks(maxDurationTask);
        if (status == STATUS_RECORDING) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            releaseRecorder();
        }
        if (status != STATUS_IDLE && !TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
        duration = 0;
        status = STATUS_IDLE;
    }

    public void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
