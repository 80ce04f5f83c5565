/*
 * Android service that sends the stored operation log to the cert server on a fixed timer.
 * onStartCommand queues uploadTask on a handler bound to the main looper. Each run calls upload
 * and then schedules itself again, until onDestroy removes it. upload reads the stored log
 * entries, posts them all in one request, and on success passes the id of the last sent entry to
 * the local store's delete call. The uploading flag blocks a second request while one is still in
 * flight.
 */
package com.renlelio.mkey.sof.utils.log;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.UserLogInfo;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.client.core.util.api.ApiCodes;
import app.sdk.impl.ServiceProviderImpl;
import app.util.DebugLog;
import app.util.NetworkUtil;

/**
 * Uploads the key's operation log to the cert server every UPLOAD_INTERVAL while it runs
 * (started after a successful initialize). Entries the server took are deleted from the store.
 */
public class LogTimeUploadService extends Service {

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes between runs.
     */
    public static final long UPLOAD_INTERVAL = 30L * 60 * 1000;

    public Handler handler;
    public boolean uploading;

    public final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            upload();
            // Rescheduling happens after upload returns, whatever upload did, so the loop keeps
            // running even when a run is skipped or a request fails.
            handler.postDelayed(this, UPLOAD_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the pending task first keeps repeated start commands from stacking several
        // upload loops on the same handler.
        handler.removeCallbacks(uploadTask);
        handler.post(uploadTask);
        // START_STICKY asks the system to restart the service after killing it, so the timer comes
        // back.
        return START_STICKY;
    }

    public void upload() {
        // Returns while a request is in flight, so the same entries are not sent twice, and also
        // returns when there is no network, leaving the entries for the next run.
        if (uploading || !NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        List<UserLogInfo> logs = ServiceProviderImpl.getInstance(getApplicationContext()).getUserLogService().getUserLogs();
        if (logs == null || logs.isEmpty()) {
            return;
        }
        // Taken before sending from the last entry in the list; the success handler uses this id,
        // so entries logged after the read are not part of it.
        final int lastId = logs.get(logs.size() - 1).getId();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("logs", logs);
        // Set just before sending; each of the two result handlers clears it.
        uploading = true;
        NetworkUtil.sendRequest(this, ApiCodes.UPLOAD_LOG, params, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo needObj) {
                uploading = false;
                ServiceProviderImpl.getDefaultInstance().getLocalStore().deleteUserLogs(lastId);
            }

            @Override
            public void getFailureResult(NetResultVo needObj) {
                uploading = false;
                DebugLog.log("LogTimeUploadService", "log upload failed: " + needObj.getResultDesc());
            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(uploadTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
