/*
 * Front end for the records subsystem. write, flush and requestUpload each wrap a request in a
 * RecordsModel, add it to a concurrent queue shared with a single RecordsWriterThread, and wake
 * that thread, which does all file and network work. The constructor starts the thread, so
 * creating a manager starts background processing. getInstance keeps one manager per process and
 * ignores the config passed on later calls.
 */
package app.records;

import android.text.TextUtils;

import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.UploadAction;
import com.quaralia.dailyrecords.model.WriteAction;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RecordsManager {

    public static volatile RecordsManager instance;

    /**
     * 待处理队列
     */
    public ConcurrentLinkedQueue<RecordsModel> pendingRecords;

    /**
     * 写入线程
     */
    public RecordsWriterThread writerThread;

    /**
     * 配置参数
     */
    public final RecordsConfig config;

    /**
     * A config that fails isValid is rejected with NullPointerException before any queue or thread
     * exists.
     */
    public RecordsManager(RecordsConfig config) {
        if (!config.isValid()) {
            throw new NullPointerException("config's param is invalid");
        }

        this.pendingRecords = new ConcurrentLinkedQueue<>();
        this.config = config;

        startThread();
    }

    /**
     * Double-checked locking on the volatile field; only the config from the first call is ever
     * used.
     */
    public static RecordsManager getInstance(RecordsConfig config) {
        if (instance == null) {
            synchronized (RecordsManager.class) {
                if (instance == null) {
                    instance = new RecordsManager(config);
                }
            }
        }

        return instance;
    }


    /**
     * 写入内存中的日志信息
     */
    public void flush() {
        RecordsModel model = new RecordsModel();
        model.action = RecordsModel.Action.FLUSH;

        // The model is queued before wakeUp, so the woken thread finds it when it polls.
        pendingRecords.add(model);

        if (writerThread != null) {
            writerThread.wakeUp();
        }
    }

    /**
     * 后台线程
     */
    public final void startThread() {
        // The null check keeps one writer thread per manager even if this is called again.
        if (writerThread == null) {
            writerThread = new RecordsWriterThread(this.pendingRecords, this.config);
            writerThread.setName("logan-thread");
            writerThread.start();
        }
    }

    /**
     * The writer thread reads this interval only once, when it starts, so a later change only
     * matters to its stored value.
     */
    public void setUploadIntervalDays(float uploadIntervalDays) {
        if (writerThread != null) {
            writerThread.setUploadIntervalDays(uploadIntervalDays);
        }
    }


    public void requestUpload() {
        RecordsModel model = new RecordsModel();
        UploadAction action = new UploadAction();

        model.action = RecordsModel.Action.UPLOAD;
        model.uploadAction = action;

        pendingRecords.add(model);

        if (writerThread != null) {
            writerThread.wakeUp();
        }
    }

    /**
     * 生成日志
     *
     * @param log  需要写入的具体日志
     * @param flag 日志的类型
     */
    public void write(String log, int flag) {
        // Null or empty logs are dropped without queuing anything or waking the thread.
        if (TextUtils.isEmpty(log)) return;

        RecordsModel model = new RecordsModel();
        model.action = RecordsModel.Action.WRITE;

        WriteAction action = new WriteAction();
        action.log = log;
        // The writer thread uses flag to choose the handling: 1 and 2 count events, 3 to 6 append
        // JSON entries, and any other value records nothing.
        action.flag = flag;

        model.writeAction = action;

        pendingRecords.add(model);

        if (writerThread != null) {
            writerThread.wakeUp();
        }
    }

}
