/*
 * Connects camera preview frames to a liveness ActionTask on a dedicated worker thread. init
 * starts the engine and the worker thread. startWork defers the task start until the camera is
 * open, then creates a fresh ActionTask through mainHandler. updatePreview converts each Bitmap to
 * bytes and posts it to the worker, which hands it to the current task's pushData. stopWork,
 * onCameraClosed and release tear this down.
 */
package app.live.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.jyface.so.Log;

import app.live.CameraPreview;
import app.live.engine.LiveEngine;
import app.live.action.ActionListener;
import app.live.action.ActionTask;
import app.live.sdk.util.ImageUtils;

public class LiveBackground implements CameraPreview {

    /**
     * Base listener that fixes the pass score at 100 for every step; subclasses supply the rest.
     */
    public abstract static class DefaultActionListener implements ActionListener {

        @Override
        public int getPassScore(int actionID) {
            return 100;
        }

    }

    public LiveBackground(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCameraClosed() {
        Log.d("LP", "onCameraClosed");
        stopTask();
        cameraOpened = false;
    }

    @Override
    public void onCameraOpened() {
        Log.d("LP", "onCameraOpened");
        cameraOpened = true;
        // A start requested by startWork while the camera was closed runs now.
        if (pendingStart != null) {
            pendingStart.run();
        }
    }

    @Override
    public View createPreviewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextureView(inflater.getContext());
    }


    @Override
    public void updatePreview(Bitmap bitmap) {
        Log.d("LP", "updatePreview");
        // Frames are dropped when no task exists, or before init has created the worker handler.
        if (actionTask != null) {
            final byte[] pixels = ImageUtils.bitmapToBytes(bitmap);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            if (workerHandler != null) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the worker, because stopTask may have cleared
                        // it after this frame was queued.
                        ActionTask actionTask = LiveBackground.this.actionTask;
                        if (actionTask != null) {
                            actionTask.pushData(pixels, width, height);
                        }
                    }
                });
            }
        }
    }


    /**
     * 开始任务
     */
    public final void startTask() {
        Log.d("LP", "startTask");
        // At most one task is kept: any previous one is stopped before the new one replaces it.
        if (actionTask != null) {
            stopTask();
        }
        actionTask = new ActionTask(listener);
        actionTask.startTask();
    }

    public void startWork() {
        Log.d("LP", "startWork");
        pendingStart = new Runnable() {
            @Override
            public void run() {
                // Starting is posted to mainHandler, so the new ActionTask and its timeout Handler
                // live on mainHandler's Looper; pendingStart is cleared there so that a later
                // onCameraOpened does not start again.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pendingStart = null;
                        startTask();
                    }
                });
            }
        };
        if (cameraOpened) {
            pendingStart.run();
        }
    }

    /**
     * 停止
     */
    public final void stopTask() {
        Log.d("LP", "stopTask");
        if (actionTask != null) {
            actionTask.stopTask();
            actionTask = null;
        }
    }

    public void stopWork() {
        Log.d("LP", "stopWork");
        // Clearing pendingStart keeps a later onCameraOpened from starting a task after the stop.
        pendingStart = null;
        stopTask();
    }

    @Override
    public void init(Context context) {
        Log.d("LP", "init");
        // The worker thread starts only if the engine initialises; otherwise workerHandler stays
        // null and updatePreview drops every frame.
        if (LiveEngine.getInstance().initEngine()) {
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
        }
    }

    @Override
    public void release() {
        Log.d("LP", "release");
        LiveEngine.getInstance().release();
        // quitSafely lets frames already queued finish, and join then waits for the thread to end.
        workerThread.quitSafely();
        try {
            workerThread.join();
            workerHandler = null;
            workerThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean cameraOpened;

    public Runnable pendingStart;

    public Handler mainHandler = new Handler();

    public ActionTask actionTask;

    public Handler workerHandler;

    public HandlerThread workerThread = new HandlerThread("LiveBackground");

    public ActionListener listener;
}
