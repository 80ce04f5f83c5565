/*
 * Background worker that turns queued RecordsModel requests into one in-memory JSON stats object,
 * saves it to records.log, and uploads files waiting in a failure directory. At start, run
 * compares the stored last-upload time with uploadIntervalDays and may upload old files. It then
 * starts a 15-second timer that saves under lock, and loops polling the shared queue, waiting on
 * lock when the queue is empty. rotateLog writes statsJson to disk; when the file grows past
 * config.mMaxFile bytes, it moves the file into the failure directory, uploads it and starts a
 * fresh stats object.
 */
package app.records;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.WriteAction;
import com.quaralia.dailyrecords.restapi.UploadApiCall;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.context.AppContext;
import app.core.config.ConfigManager;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.file.FileUtils;
import app.core.util.AppSession;
import app.core.util.LogUtils;
import app.core.util.StringUtils;
import app.net.observer.ResponseObserver;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordsWriterThread extends Thread {

    /**
     * Monitor shared by the queue loop, the save timer and wakeUp, so processing a model and a
     * timed save never overlap.
     */
    public final Object lock = new Object();
    /**
     * Becomes false only around lock.wait() or after an exception; wakeUp notifies only then, and
     * otherwise the loop reaches the new model on its next poll.
     */
    public volatile boolean running;
    public volatile boolean active = true;

    /**
     * Holds counter objects under "mp" and "h5", arrays under "http", "ejsapi", "net" and
     * "useractivity", plus "during"; rotateLog replaces it when the file grows too large.
     */
    public JsonObject statsJson;
    public final RecordsConfig config;

    /**
     * Directory that holds records.log; failDirPath holds rotated files that wait for upload.
     */
    public String logDirPath = AppContext.appHandle().getFilesDir().getAbsolutePath() + File.separator + "dailyRecords";
    public String failDirPath = AppContext.appHandle().getFilesDir().getAbsolutePath() + File.separator + "dailyRecordsFail";
    public File logDir;

    public final ConcurrentLinkedQueue<RecordsModel> pendingQueue;
    public final Gson gson;
    /**
     * Time of the last timer save in ms; stays 0 until the first tick sets it.
     */
    public long lastFlushTime = 0;

    /**
     * Days between uploads of the failed logs; starts as the config's upload time.
     */
    public float uploadIntervalDays;

    /**
     * The stats in memory are written to records.log this often.
     */
    public static final long SAVE_INTERVAL_SECONDS = 15;

    public RecordsWriterThread(ConcurrentLinkedQueue<RecordsModel> pendingQueue, RecordsConfig config) {
        this.pendingQueue = pendingQueue;
        this.config = config;
        this.statsJson = new JsonObject();
        this.gson = new Gson();
        this.uploadIntervalDays = config.mUploadTime;
    }

    @Override
    public void run() {
        super.run();

        // The last-upload time is stored as a millisecond string. When it is missing it is set to
        // now, so the first run never uploads; an unparseable value is also treated as now.
        String uploadTime = ConfigManager.getString("dailyRecordsUploadTimeKey");

        long timeStamp = System.currentTimeMillis();
        long preUploadTimeStamp = 0;
        if (TextUtils.isEmpty(uploadTime)) {
            ConfigManager.saveString("dailyRecordsUploadTimeKey", String.valueOf(timeStamp));
            preUploadTimeStamp = timeStamp;
        } else {
            try {
                preUploadTimeStamp = Long.parseLong(uploadTime);
            } catch (Exception e) {
                e.printStackTrace();
                preUploadTimeStamp = timeStamp;
            }
        }

        // Days converted to ms: 15 days gives 15 * 24 * 60 * 60 * 1000 = 1,296,000,000.
        // uploadIntervalDays is read only here, once per thread start.
        if (timeStamp - preUploadTimeStamp > uploadIntervalDays * 24.0F * 60.0F * 60.0F * 1000.0F) {
            uploadFailedLogs();
        }

        // 定时保存日志文件
        Observable.interval(0L, SAVE_INTERVAL_SECONDS, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .subscribe(it -> {
                    synchronized (lock) {
                        lastFlushTime = System.currentTimeMillis();
                        rotateLog();
                    }
                });

        while (active) {
            synchronized (lock) {
                running = true;
                try {
                    // Polls under the lock; lock.wait() releases it, so the timer and wakeUp can
                    // get in while the queue is empty.
                    final RecordsModel model = pendingQueue.poll();
                    if (model == null) {
                        running = false;
                        lock.wait();
                        running = true;
                        continue;
                    }

                    processModel(model);

                } catch (Exception e) {
                    e.printStackTrace();
                    running = false;
                }
            }
        }
    }

    /**
     * Null or invalid models are dropped. An upload request acts only when getNetworkState returns
     * 1; any other state discards it.
     */
    public final void processModel(RecordsModel model) {
        if (model == null || !model.isValid()) return;

        if (model.action == RecordsModel.Action.WRITE) {
            handleWrite(model.writeAction);
        } else if (model.action == RecordsModel.Action.UPLOAD) {

            int networkState = ScreenUtil.getNetworkState(AppContext.appHandle());
            if (networkState == 1) {
                uploadFailedLogs();
            }
        } else if (model.action == RecordsModel.Action.FLUSH) {
            rotateLog();
        }
    }

    public final void handleWrite(WriteAction action) {
        if (logDir == null) {
            logDir = new File(logDirPath);
        }



        // "during" is overwritten on every write with the ms elapsed since the last timer save.
        statsJson.addProperty("during", String.valueOf(System.currentTimeMillis() - lastFlushTime));

        // Flags 1 and 2 count how often each log text occurs, flag 3 adds device fields to the
        // log, and flags 4 to 6 append it as is; flags 3 to 6 need the log to be a JSON object.
        if (action.flag == 1) {
            countEvent("mp", action.log);
            LogUtils.errorMessage("mp-->" + action.log);
        } else if (action.flag == 2) {
            countEvent("h5", action.log);
            LogUtils.errorMessage("h5-->" + action.log);
        } else if (action.flag == 3) {
            appendEntry("http", buildRecordJson(action.log).toString());
            LogUtils.errorMessage("http-->" + action.log);
        } else if (action.flag == 4) {
            appendEntry("ejsapi", action.log);
            LogUtils.errorMessage("ejsapi-->" + action.log);
        } else if (action.flag == 5) {
            appendEntry("net", action.log);
            LogUtils.errorMessage("net-->" + action.log);
        } else if (action.flag == 6) {
            appendEntry("useractivity", action.log);
            LogUtils.errorMessage("useractivity-->" + action.log);
        }
    }

    /**
     * Parses the log as a JSON object and adds device, app and user fields. networkaccessmode is
     * "-1" for network state -1 and "0" for subtype 1. Otherwise generations 0, 1 and 2 give "1",
     * "3" and "5" for subtypes 2 to 4, and "2", "4" and "6" for other subtypes; any other
     * generation gives "-1". For example, generation 1 with subtype 3 gives "3".
     */
    public final JsonObject buildRecordJson(String log) {
        JsonObject logObj = gson.fromJson(log, JsonObject.class);

        logObj.addProperty("deviceid", ScreenUtil.getDeviceId(AppContext.appHandle()));
        logObj.addProperty("devicemodel", Build.MODEL);
        logObj.addProperty("devicename", Build.DEVICE);
        logObj.addProperty("manufacturer", Build.MANUFACTURER);
        logObj.addProperty("systemversion", String.valueOf(Build.VERSION.SDK_INT));
        logObj.addProperty("systemname", "Android");

        String temp;
        try {
            // Reads VERSION_NAME from the app's BuildConfig by reflection; any failure uses the
            // fixed fallback string.
            Class clazz = Class.forName(AppContext.appHandle().getPackageName() + ".BuildConfig");
            temp = (String) clazz.getDeclaredField("VERSION_NAME").get(null);
        } catch (Exception e) {
            e.printStackTrace();
            temp = "2.2.1.a-SNAPSHOT";
        }

        logObj.addProperty("appversion", temp);
        logObj.addProperty("platform", AppSession.getInstance().getPlatformType());
        logObj.addProperty("title", AppSession.getInstance().getUserInfo().optString("userguid"));
        logObj.addProperty("flag", "android");

        int mobileGenerationCode = ScreenUtil.getMobileGeneration(AppContext.appHandle());
        int networkSubType = ScreenUtil.getNetworkSubType(AppContext.appHandle());

        if (ScreenUtil.getNetworkState(AppContext.appHandle()) == -1) {
            logObj.addProperty("networkaccessmode", "-1");
        } else if (networkSubType == 1) {
            logObj.addProperty("networkaccessmode", "0");
        } else {
            switch (mobileGenerationCode) {
                case 0:
                    if (networkSubType == 2 || networkSubType == 3 || networkSubType == 4) {
                        logObj.addProperty("networkaccessmode", "1");
                    } else {
                        logObj.addProperty("networkaccessmode", "2");
                    }
                    break;
                case 1:
                    if (networkSubType == 2 || networkSubType == 3 || networkSubType == 4) {
                        logObj.addProperty("networkaccessmode", "3");
                    } else {
                        logObj.addProperty("networkaccessmode", "4");
                    }
                    break;
                case 2:
                    if (networkSubType == 2 || networkSubType == 3 || networkSubType == 4) {
                        logObj.addProperty("networkaccessmode", "5");
                    } else {
                        logObj.addProperty("networkaccessmode", "6");
                    }
                    break;
                default:
                    logObj.addProperty("networkaccessmode", "-1");
            }
        }

        return logObj;
    }

    /**
     * Taking the lock means notify cannot slip in between the loop's empty poll and its wait.
     */
    public void wakeUp() {
        synchronized (lock) {
            if (!running) {
                lock.notify();
            }
        }
    }

    public void setUploadIntervalDays(float uploadIntervalDays) {
        this.uploadIntervalDays = uploadIntervalDays;
    }

    /**
     * 上传错误的文件
     */
    public final void uploadFailedLogs() {
        // Stops starting uploads once three failures are counted. The count only rises as failure
        // callbacks arrive, so how many uploads start depends on when those callbacks are
        // delivered relative to this loop.
        File failDir = new File(failDirPath);

        final AtomicInteger successCount = new AtomicInteger(0);

        if (failDir.exists()) {
            for (final File file : failDir.listFiles()) {
                if (successCount.get() == 3) {
                    return;
                }

                uploadFile(file, new UploadCallback() {
                    @Override
                    public void onUploadSuccess() {
                    }

                    @Override
                    public void onUploadFailure() {
                        successCount.addAndGet(1);
                    }
                });
            }
        }

    }

    /**
     * On success, deletes the file and stores now as the last-upload time, which run compares
     * against at its next start.
     */
    public final void uploadFile(final File file, UploadCallback callback) {
        UploadApiCall.uploaderrorlog(config.mUploadUrl, file).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int code, String message, JsonObject data) {
                LogUtils.errorMessage("上传文件失败");
                if (callback != null) {
                    callback.onUploadFailure();
                }
            }

            @Override
            public void handleSuccess(JsonObject data) {
                LogUtils.errorMessage("上传文件成功");
                FileUtils.deleteFile(file);
                ConfigManager.putString("dailyRecordsUploadTimeKey", String.valueOf(System.currentTimeMillis()));
                if (callback != null) {
                    callback.onUploadSuccess();
                }
            }
        });
    }

    /**
     * 保存日志文件
     */
    public final void rotateLog() {
        // Overwrites records.log with all of statsJson. If the file then exceeds mMaxFile bytes,
        // the stats object is swapped for an empty one, and the file is copied into the failure
        // directory under the current ms as its name, deleted and uploaded. For example, with
        // mMaxFile 1024, a 1500-byte file is rotated.
        File file = new File(logDirPath + File.separator + "records.log");
        writeFile(statsJson, file);

        if (FileUtils.getFileSize(file) > config.mMaxFile) {
            JsonObject snapshot = statsJson;
            statsJson = new JsonObject();

            LogUtils.errorMessage("文件超过 " + config.mMaxFile + "B，上传文件");
            try {
                final String name = System.currentTimeMillis() + ".log";
                File uploadFile = new File(failDirPath + File.separator + name);
                // If a file with the same millisecond name already exists, nothing is moved,
                // although statsJson has already been replaced.
                if (uploadFile.exists()) return;
                else {
                    FileUtils.createFile(uploadFile.getAbsolutePath());
                    FileUtils.copyFile(file.getPath(), uploadFile.getPath());
                    FileUtils.deleteFile(file);

                    if (uploadFile.exists()) {
                        uploadFile(uploadFile, new UploadCallback() {
                            @Override
                            public void onUploadSuccess() {
                                // Recreates records.log and writes the pre-rotation snapshot back
                                // into it.
                                FileUtils.createFile(getLogDirPath(RecordsWriterThread.this) + File.separator + "records.log");
                                FileUtils.writeText(file.getPath(), snapshot.toString());
                            }

                            @Override
                            public void onUploadFailure() {
                            }
                        });
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getLogDirPath(RecordsWriterThread writerThread) {
        return writerThread.logDirPath;
    }

    /**
     * Counts are stored as strings; an unreadable count is treated as 1, so it becomes "2", while
     * "3" becomes "4".
     */
    public final void countEvent(String bulkKey, String key) {
        if (statsJson.has(bulkKey)) {
            if (statsJson.getAsJsonObject(bulkKey).has(key)) {
                int count = StringUtils.toIntWithDefault(statsJson.getAsJsonObject(bulkKey).get(key).getAsString(), 1);

                statsJson.getAsJsonObject(bulkKey).addProperty(key, String.valueOf(count + 1));
            } else {
                statsJson.getAsJsonObject(bulkKey).addProperty(key, "1");
            }
        } else {
            JsonObject valueJson = new JsonObject();

            valueJson.addProperty(key, "1");
            statsJson.add(bulkKey, valueJson);
        }
    }

    /**
     * Parses the log as a JSON object; an existing key is read as an array.
     */
    public final void appendEntry(String bulkKey, String log) {
        if (statsJson.has(bulkKey)) {
            statsJson.getAsJsonArray(bulkKey).add(gson.fromJson(log, JsonObject.class));
        } else {
            JsonArray valueArray = new JsonArray();
            valueArray.add(gson.fromJson(log, JsonObject.class));

            statsJson.add(bulkKey, valueArray);
        }
    }

    /**
     * Synchronized on the thread object, not on lock. Deletes the given file, recreates
     * records.log under logDirPath, and then writes the JSON text to the given path.
     */
    public final synchronized void writeFile(JsonObject json, File file) {
        try {
            if (file.exists()) {
                FileUtils.deleteFile(file);
            }

            FileUtils.createFile(logDirPath + File.separator + "records.log");
            FileUtils.writeText(file.getPath(), json.toString());

            LogUtils.errorMessage("文件大小：" + FileUtils.getFileSize(file));

            LogUtils.errorMessage("是否在主线程：" + (Looper.getMainLooper() == Looper.myLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results of one uploadFile call, delivered from the upload observer.
     */
    public interface UploadCallback {
        void onUploadSuccess();

        void onUploadFailure();
    }
}
