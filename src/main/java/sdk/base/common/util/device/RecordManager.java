package sdk.base.common.util.device;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records one voice note at a time from the microphone into an AAC (.m4a) file under the app's
 * files. The path and length (whole seconds) of the last finished recording stay readable until
 * the next one starts.
 */
public class RecordManager {

    private static RecordManager instance;

    private MediaRecorder recorder;
    private String recordPath = "";
    private int recordTime;
    private long startedAt;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * Starts a new recording. Returns false when the microphone cannot be opened (for example
     * without the RECORD_AUDIO permission).
     */
    public synchronized boolean startRecord(Context context) {
        cancelRecord();
        File base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File dir = new File(base, "record");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            file.delete();
            return false;
        }
        recorder = mediaRecorder;
        recordPath = file.getAbsolutePath();
        recordTime = 0;
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /**
     * Seconds since the running recording started, 0 when none runs.
     */
    public synchronized int getElapsedSeconds() {
        return recorder == null ? 0 : (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
    }

    /**
     * Ends the running recording and keeps it. Returns false when none ran or it could not be
     * finished (the file is then dropped).
     */
    public synchronized boolean stopRecord() {
        if (recorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        recordTime = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        if (!ok) {
            new File(recordPath).delete();
            recordPath = "";
            recordTime = 0;
        }
        return ok;
    }

    /**
     * Ends the running recording, if any, and deletes its file.
     */
    public synchronized void cancelRecord() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // nothing recorded yet
        }
        recorder.release();
        recorder = null;
        new File(recordPath).delete();
        recordPath = "";
        recordTime = 0;
    }

    public synchronized String getRecordPath() {
        return recordPath;
    }

    public synchronized int getRecordTime() {
        return recordTime;
    }
}
